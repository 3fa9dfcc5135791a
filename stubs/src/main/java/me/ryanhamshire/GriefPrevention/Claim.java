/* Stand-in for GriefPrevention's Claim: the box between its lesser and greater corners. */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public class Claim {
    private final Location lesser;
    private final Location greater;

    public Claim(Location corner1, Location corner2) {
        lesser = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        greater = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
    }

    public Location getLesserBoundaryCorner() {
        return lesser;
    }

    public Location getGreaterBoundaryCorner() {
        return greater;
    }

    boolean holds(Location location, boolean ignoreHeight) {
        return location.getWorld() == lesser.getWorld()
                && location.getBlockX() >= lesser.getBlockX() && location.getBlockX() <= greater.getBlockX()
                && location.getBlockZ() >= lesser.getBlockZ() && location.getBlockZ() <= greater.getBlockZ()
                && (ignoreHeight || location.getBlockY() >= lesser.getBlockY() && location.getBlockY() <= greater.getBlockY());
    }
}
