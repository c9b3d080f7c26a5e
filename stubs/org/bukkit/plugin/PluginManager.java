package org.bukkit.plugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginManager: loads the plug-in that plugin.yml on the class path
 * names and keeps it under its name.
 */
public class PluginManager {

    private final Map<String, JavaPlugin> plugins = new HashMap<>();

    /**
     * Creates the plug-in's main class, hands it the server and its data folder, and enables it.
     *
     * @param server the server that loads it.
     * @param folder the plugins folder.
     */
    public void load(Server server, File folder) throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, new File(folder, name));
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    /**
     * Disables every plug-in.
     */
    public void disable() {
        for (JavaPlugin plugin : plugins.values())
            plugin.onDisable();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }
}
