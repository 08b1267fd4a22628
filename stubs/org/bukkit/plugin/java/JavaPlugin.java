// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; its config is plugins/<name>/config.yml. */
public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private FileConfiguration config;

    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
    }

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    /**
     * This is a plain named Logger, whereas Bukkit returns a PluginLogger that prefixes each
     * message with the plug-in name.
     */
    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    private File configFile() { return new File("plugins/" + description.getName(), "config.yml"); }

    /**
     * Unlike Bukkit, no config.yml bundled in the jar is loaded as defaults here.
     */
    public FileConfiguration getConfig() {
        try {
            if (config == null) config = FileConfiguration.load(configFile());
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {}
    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
