/* Stand-in for ASkyBlock's Island: a square of standin.IslandGrid. */
package com.wasteofplastic.askyblock;

import org.bukkit.Location;

import standin.IslandGrid;

public class Island extends IslandGrid.Square {

    public Island(Location center, int protectionSize) {
        super(center, protectionSize);
    }
}
