/* Stand-in for WorldGuard's ProtectedCuboidRegion. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;

public class ProtectedCuboidRegion extends ProtectedRegion {

    public ProtectedCuboidRegion(String id, BlockVector pt1, BlockVector pt2) {
        super(id, pt1, pt2);
    }
}
