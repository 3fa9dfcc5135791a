/*
 * Stand-in for Bukkit's JavaPlugin. The stand-in server prepares what a plugin object needs before
 * building it, so the object is whole while it is constructed. getConfig() reads config.yml of the
 * data folder, with the config.yml of the plugin's jar as its defaults.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static Server nextServer;
    private static PluginDescriptionFile nextDescription;
    private static URLClassLoader nextLoader;

    private final Server server = nextServer;
    private final PluginDescriptionFile description = nextDescription;
    private final URLClassLoader loader = nextLoader;
    private final File dataFolder;
    private final Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Used by the stand-in server just before it builds a plugin object. */
    public static void prepare(Server server, PluginDescriptionFile description, URLClassLoader loader) {
        nextServer = server;
        nextDescription = description;
        nextLoader = loader;
    }

    /**
     * Nothing checks that prepare() ran just before, so a plugin built without it takes the last
     * prepared server and description; Bukkit's constructor throws unless the class comes from its
     * plugin class loader.
     */
    protected JavaPlugin() {
        dataFolder = new File(server.getPluginFolder(), description.getName());
        logger = new Logger(description.getName(), null) {
        };
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (isLoggable(record)) {
                    String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                    String thrown = record.getThrown() == null ? "" : " (" + record.getThrown() + ")";
                    server.print("[" + getName() + "] " + level + record.getMessage() + thrown);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the flag changes; Bukkit's setEnabled is protected final and itself calls onEnable or
     * onDisable when the state changes, which this stub leaves to PluginManager.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name, this);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    /** Copies a file of the plugin's jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        InputStream in = getResource(path);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        }
        File out = new File(dataFolder, path);
        try (InputStream from = in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(from, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    private InputStream getResource(String path) {
        try {
            URL url = loader == null ? null : loader.findResource(path);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
