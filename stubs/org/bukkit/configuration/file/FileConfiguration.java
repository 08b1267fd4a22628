// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** The values of a YAML file, with defaults behind them; saving copies the defaults in when copyDefaults is on. */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public static FileConfiguration load(File file) throws IOException {
        FileConfiguration config = new FileConfiguration();
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(in);
                if (read != null) config.values.putAll(read);
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>(values);
        if (copyDefaults) defaults.forEach(saved::putIfAbsent);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(saved, out);
        }
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    /**
     * This returns the configuration itself, whereas Bukkit's options returns a separate
     * FileConfigurationOptions object.
     */
    public FileConfiguration options() { return this; }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    /**
     * Paths are flat keys here, whereas Bukkit splits a path on dots into nested sections.
     */
    private Object get(String path) { return values.getOrDefault(path, defaults.get(path)); }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
}
