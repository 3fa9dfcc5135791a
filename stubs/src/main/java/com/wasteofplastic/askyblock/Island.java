/*
 * Stand-in for ASkyBlock's Island: the square that reaches the protection size from its centre on
 * X and Z, at every height.
 */
package com.wasteofplastic.askyblock;

import org.bukkit.Location;

public class Island {
    private final Location center;
    private final int protectionSize;

    public Island(Location center, int protectionSize) {
        this.center = center;
        this.protectionSize = protectionSize;
    }

    public Location getCenter() {
        return center;
    }

    public int getProtectionSize() {
        return protectionSize;
    }

    public int getMinX() {
        return center.getBlockX() - protectionSize;
    }

    public int getMinZ() {
        return center.getBlockZ() - protectionSize;
    }

    public boolean holds(Location location) {
        return location.getWorld() == center.getWorld()
                && Math.abs(location.getBlockX() - center.getBlockX()) <= protectionSize
                && Math.abs(location.getBlockZ() - center.getBlockZ()) <= protectionSize;
    }
}
