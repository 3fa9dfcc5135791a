package niko.limits.configuration;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import niko.limits.Limits;

/**
 * Hands out a ConfigurationHandler for a YAML file of the plugin data folder, and creates such
 * files.
 */
public class ConfigurationManager {
	private Limits plugin = null;

	public ConfigurationManager(Limits plugin) {
		this.plugin = plugin;
	}

	public ConfigurationHandler getConfig(String name) {
		return new ConfigurationHandler(plugin, name);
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
