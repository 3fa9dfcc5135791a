/* Stand-in for the ASkyBlock plugin, not ASkyBlock: its grid finds the island that holds a location. */
package com.wasteofplastic.askyblock;

import org.bukkit.plugin.java.JavaPlugin;

import standin.IslandGrid;

public class ASkyBlock extends JavaPlugin {
    private final IslandGrid<Island> grid = new IslandGrid<>();

    public IslandGrid<Island> getGrid() {
        return grid;
    }
}
