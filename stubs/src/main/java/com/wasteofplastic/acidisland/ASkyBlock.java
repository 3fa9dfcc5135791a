/* Stand-in for the AcidIsland plugin, not AcidIsland: its grid finds the island that holds a location. */
package com.wasteofplastic.acidisland;

import org.bukkit.plugin.java.JavaPlugin;

import standin.IslandGrid;

public class ASkyBlock extends JavaPlugin {
    private final IslandGrid<Island> grid = new IslandGrid<>();

    public IslandGrid<Island> getGrid() {
        return grid;
    }
}
