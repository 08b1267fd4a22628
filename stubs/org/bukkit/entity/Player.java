// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    public final Set<String> permissions = new HashSet<>();
    public World world;
    public Player killer;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public Player getPlayer() { return this; }
    public Player getKiller() { return killer; }
    public World getWorld() { return world; }
    /**
     * Only names added to this set count here. Bukkit also grants permissions through op status
     * and plugin.yml defaults.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void sendMessage(String message) { out.println("to " + name + ": " + message); }
}
