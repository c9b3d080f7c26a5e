/*
 * Reads top-level YAML keys only; unlike Bukkit, dotted section paths find nothing.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: the top-level values of a YAML file.
 */
public class FileConfiguration {

    private Map<String, Object> values = Map.of();

    public void load(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            values = new Yaml().load(reader);
        }
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
