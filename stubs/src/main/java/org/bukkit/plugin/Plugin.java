/* Stand-in for Bukkit's Plugin; every stand-in plugin is a JavaPlugin. */
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
