/* Stand-in for the ASkyBlock plugin, not ASkyBlock: its grid finds the island that holds a location. */
package com.wasteofplastic.askyblock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class ASkyBlock extends JavaPlugin {
    private final Grid grid = new Grid();

    public Grid getGrid() {
        return grid;
    }

    public static class Grid {
        private final List<Island> islands = new ArrayList<>();

        public void addIsland(Island island) {
            islands.add(island);
        }

        /** Null outside every island. */
        public Island getIslandAt(Location location) {
            for (Island island : islands) {
                if (island.holds(location)) {
                    return island;
                }
            }
            return null;
        }
    }
}
