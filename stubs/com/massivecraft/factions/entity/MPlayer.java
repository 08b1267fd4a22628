// Replacement for the Factions API, which no registry serves.
package com.massivecraft.factions.entity;

import org.bukkit.entity.Player;

public class MPlayer {
    private Faction faction;

    public static MPlayer get(Player player) {
        return FactionColl.get().mplayers.computeIfAbsent(player.getName(), name -> new MPlayer());
    }

    /** A player who joined no faction is in the none faction. */
    public Faction getFaction() { return faction == null ? FactionColl.get().getNone() : faction; }

    public void setFaction(Faction faction) {
        if (this.faction != null) this.faction.members.remove(this);
        this.faction = faction;
        faction.members.add(this);
    }
}
