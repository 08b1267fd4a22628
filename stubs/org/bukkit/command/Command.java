// Stand-in for the Bukkit server API, which no registry serves: only the members that the plug-in and the stand-in server call.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}
