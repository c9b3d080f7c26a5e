package eu.zenmedex.api;

import java.io.File;

public class ConfigManager {
	
	/**
	 * Run by OneMoreAPI#onEnable to set up and reload the config file.
	 */
	public static void setupConfig() {
		OneMoreAPI.config = OneMoreAPI.GetInstance().getConfig();

        File configFile = new File(OneMoreAPI.GetInstance().getDataFolder(), "onemoreapi.yml");
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            FileUtils.copy(OneMoreAPI.GetInstance().getResource("onemoreapi.yml"), configFile);
            OneMoreAPI.log.info("[OneMoreAPI] Created new configuration file.");
        }

        reloadConfig(configFile);
	}

	 /**
     * Attempts to load the configuration file.
     * <p>
     * If the file doesn't load, the error is logged.
     *
     * @param configFile the configuration File to load.
     */
    public static void reloadConfig(File configFile) {
        try {
            OneMoreAPI.config.load(configFile);
        } catch (Exception e) {
            OneMoreAPI.log.severe("[OneMoreAPI] Couldn't load configuration file.");
            return;
        }
    }

}
