/* Stand-in for the WorldGuard plugin, not WorldGuard: holds the regions of each world. */
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final RegionContainer regionContainer = new RegionContainer();

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
