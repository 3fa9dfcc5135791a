/* Stand-in for PlotMe's BukkitLocation: a Bukkit location handed to PlotMe. */
package com.worldcretornica.plotme_core.bukkit.api;

import org.bukkit.Location;

public class BukkitLocation {
    private final Location location;

    public BukkitLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
