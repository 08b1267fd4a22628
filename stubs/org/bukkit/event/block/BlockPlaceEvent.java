// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent {
    private final Block block;
    private final Player player;
    private boolean cancelled;

    /**
     * Bukkit's constructor also takes the replaced block state, the block placed against, the
     * item, a build flag and the hand.
     */
    public BlockPlaceEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
