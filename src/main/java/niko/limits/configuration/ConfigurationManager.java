package niko.limits.configuration;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import niko.limits.Limits;

/**
 * Hands out one ConfigurationHandler for each YAML file of the plugin data folder, and creates
 * such files.
 */
public class ConfigurationManager {
	private Limits plugin = null;
	private Map<String, ConfigurationHandler> configs = new HashMap<String, ConfigurationHandler>();

	public ConfigurationManager(Limits plugin) {
		this.plugin = plugin;
	}

	public ConfigurationHandler getConfig(String name) {
		if (!configs.containsKey(name)) {
			configs.put(name, new ConfigurationHandler(plugin, name));
		}
		return configs.get(name);
	}

	/**
	 * Creates the file, and the folders above it, under the data folder. An existing file is left
	 * as it is.
	 */
	public void createFile(String name) {
		File file = new File(plugin.getDataFolder(), name);
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE, "Could not create " + file, ex);
		}
	}
}
