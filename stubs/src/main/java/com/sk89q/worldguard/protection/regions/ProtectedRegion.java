/* Stand-in for WorldGuard's ProtectedRegion: an id and the box between two block points. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;

public abstract class ProtectedRegion {
    private final String id;
    private final BlockVector min;
    private final BlockVector max;

    protected ProtectedRegion(String id, BlockVector pt1, BlockVector pt2) {
        this.id = id;
        this.min = new BlockVector(Math.min(pt1.getX(), pt2.getX()), Math.min(pt1.getY(), pt2.getY()), Math.min(pt1.getZ(), pt2.getZ()));
        this.max = new BlockVector(Math.max(pt1.getX(), pt2.getX()), Math.max(pt1.getY(), pt2.getY()), Math.max(pt1.getZ(), pt2.getZ()));
    }

    public String getId() {
        return id;
    }

    public BlockVector getMinimumPoint() {
        return min;
    }

    public BlockVector getMaximumPoint() {
        return max;
    }

    public boolean overlaps(ProtectedRegion other) {
        return min.getX() <= other.max.getX() && max.getX() >= other.min.getX()
                && min.getY() <= other.max.getY() && max.getY() >= other.min.getY()
                && min.getZ() <= other.max.getZ() && max.getZ() >= other.min.getZ();
    }
}
