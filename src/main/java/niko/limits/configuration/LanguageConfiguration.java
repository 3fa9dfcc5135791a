/*
 * Loads the language YAML file named by the plugin's language setting from the lang folder of the
 * data folder, lazily on the first getLangFile() call. reloadLangFile builds the File once, parses
 * it, asks cfmgr to create it when it is absent, then sets defaults from a second parse of the
 * same path. setLang only swaps the name and drops the cached File; the new file is read on the
 * next reload.
 */
package niko.limits.configuration;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import niko.limits.Limits;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageConfiguration {
	private Limits plugin = null;
	private String langname = "en";
	private FileConfiguration lang = null;
	private File langFile = null;
	
	public LanguageConfiguration(Limits plugin) {
		this.plugin = plugin;
		this.langname = plugin.getLang();
	}
	
	public void reloadLangFile() {
		if (this.langFile == null) {
		    this.langFile = new File(plugin.getDataFolder(), "lang/"+langname+".yml");
		}
		// The parse runs before the existence check, so when the file is absent this first result
		// does not hold the newly created file's contents; only the defaults from the second parse
		// below do.
		lang = YamlConfiguration.loadConfiguration(this.langFile);
		if (!langFile.exists()) {
			plugin.cfmgr.createFile("lang/"+langname+".yml");
		}
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(langFile);
		this.lang.setDefaults(defConfig);
		plugin.getLogger().info("Loaded Language File: "+lang.getString("LanguageName")+" ("+langname+")");
	}	
	
	public FileConfiguration getLangFile() {
		if (this.lang == null) {
			reloadLangFile();
		}
		return this.lang;
	}
	
	public void saveDefaultLangConfig() {
		if (this.langFile == null) {
			this.langFile = new File(plugin.getDataFolder(), "lang/"+langname+".yml");
		}
		if (!this.langFile.exists()) {
			plugin.saveResource("lang/"+langname+".yml", false);
		}
	}	
	
	public void saveLangFile() {
	    // Skipped until the file has been loaded at least once, so a save before any load writes
	    // nothing.
	    if ((this.lang == null) || (this.langFile == null)) {
	    	return;
	    }
	    try {
	        getLangFile().save(this.langFile);
	    } catch (IOException ex) {
	        plugin.getLogger().log(Level.SEVERE, "Could not save config to " + this.langFile, ex);
	    }
	}
	
	/**
	 * The loaded configuration stays in use until reloadLangFile runs; the reload command calls it
	 * right after this.
	 */
	public void setLang(String lang) {
		this.langFile = null;
		langname = lang;
	}
}
