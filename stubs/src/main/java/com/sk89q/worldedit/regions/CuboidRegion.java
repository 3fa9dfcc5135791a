/* Stand-in for WorldEdit's CuboidRegion: the box between two points of a world. */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.world.World;

public class CuboidRegion {
    private final World world;
    private final Vector pos1;
    private final Vector pos2;

    public CuboidRegion(World world, Vector pos1, Vector pos2) {
        this.world = world;
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public World getWorld() {
        return world;
    }

    public Vector getMinimumPoint() {
        return new Vector(Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()));
    }

    public Vector getMaximumPoint() {
        return new Vector(Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()));
    }
}
