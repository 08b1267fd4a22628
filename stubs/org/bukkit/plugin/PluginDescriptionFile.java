// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Nothing is checked here, whereas Bukkit rejects a plugin.yml that lacks name, version or
     * main.
     */
    public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

    public String getName() { return (String) yaml.get("name"); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return (String) yaml.get("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() { return (Map<String, Object>) yaml.getOrDefault("commands", Map.of()); }
}
