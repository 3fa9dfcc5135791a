/* Stand-in for AcidIsland's Island: a square of standin.IslandGrid. */
package com.wasteofplastic.acidisland;

import org.bukkit.Location;

import standin.IslandGrid;

public class Island extends IslandGrid.Square {

    public Island(Location center, int protectionSize) {
        super(center, protectionSize);
    }
}
