/* Stand-in for WorldEdit's CuboidSelection on Bukkit: the box between two points of a world. */
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.RegionSelector;

import org.bukkit.World;

public class CuboidSelection implements Selection {
    private final CuboidRegion region;

    public CuboidSelection(World world, Vector pt1, Vector pt2) {
        region = new CuboidRegion(new BukkitWorld(world), pt1, pt2);
    }

    public RegionSelector getRegionSelector() {
        return () -> region;
    }

    public Vector getNativeMinimumPoint() {
        return region.getMinimumPoint();
    }

    public Vector getNativeMaximumPoint() {
        return region.getMaximumPoint();
    }
}
