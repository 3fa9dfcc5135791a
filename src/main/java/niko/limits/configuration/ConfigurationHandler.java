package niko.limits.configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import niko.limits.Limits;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file of the plugin data folder, at the path given to the constructor; the
 * configuration is loaded lazily on the first getFile() call.
 */
public class ConfigurationHandler {
	private Limits plugin = null;
	private FileConfiguration config = null;
	private File file = null;
	private String name = null;

	public ConfigurationHandler(Limits plugin, String absolutepath) {
		this.plugin = plugin;
		this.name = absolutepath;
	}

	public void reload() {
		if (this.file == null) {
			this.file = new File(plugin.getDataFolder(), name);
		}
		this.config = YamlConfiguration.loadConfiguration(file);

		if (!this.file.exists()) {
			plugin.cfmgr.createFile(name);
		}
		// Defaults are read from the same path again after createFile has run, so a newly created
		// file supplies the default values.
		YamlConfiguration defConfig = YamlConfiguration
				.loadConfiguration(new File(plugin.getDataFolder(), name));
		this.config.setDefaults(defConfig);
	}

	public FileConfiguration getFile() {
		if (this.config == null) {
			reload();
		}
		return this.config;
	}

	public void saveDefaultConfig() {
		if (this.file == null) {
			this.file = new File(plugin.getDataFolder(), name);
		}
		if (!this.file.exists()) {
			plugin.saveResource(name, false);
		}
	}

	public void save() {
		// Nothing is saved until reload() has set both fields; without this check, getFile() below
		// would trigger a load just to save it.
		if ((this.config == null) || (this.file == null))
			return;
		try {
			getFile().save(this.file);
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE,
					"Could not save config to " + this.file, ex);
		}
	}
	
	/**
	 * General language API method
	 * will return String caption from the config, with color translation
	 * @param name - caption name
	 * @return String caption
	 */
	public String c(String name) {
		String caption = getFile().getString(name);
		// A missing key logs a warning and returns a red placeholder instead of null, so callers
		// can send the result directly.
		if (caption == null) {
			plugin.plogger.warning("No such language caption found: " + name);
			caption = "&c[No language caption found]";
		}
		caption = ChatColor.translateAlternateColorCodes('&', caption);
		return caption;
	}
	/**
	 * General language API method
	 * will return String caption list from the config, with color translation
	 * @param name - caption name
	 * @return List<String> caption list
	 */
	public List<String> cl(String name) {
		// Every entry gets its '&' colour codes translated into a new list.
		List<String> captionlist = new ArrayList<String>();
		for (String caption: getFile().getStringList(name)) {
			captionlist.add(ChatColor.translateAlternateColorCodes('&', caption));
		}
		if (getFile().get(name) == null) {
			plugin.plogger.warning("No such language caption found: " + name);
			captionlist.add(ChatColor.translateAlternateColorCodes('&', "&c[No language caption found]"));
		}
		return captionlist;
	}
}
