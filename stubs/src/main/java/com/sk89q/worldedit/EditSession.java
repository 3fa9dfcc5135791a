/* Stand-in for WorldEdit's EditSession: block changes and counts through one extent. */
package com.sk89q.worldedit;

import java.util.Set;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.regions.CuboidRegion;

public class EditSession {
    private final Extent extent;

    public EditSession(Extent extent) {
        this.extent = extent;
    }

    public boolean setBlock(Vector position, BaseBlock block) throws WorldEditException {
        return extent.setBlock(position, block);
    }

    public int countBlocks(CuboidRegion region, Set<BaseBlock> searchBlocks) throws WorldEditException {
        Vector min = region.getMinimumPoint();
        Vector max = region.getMaximumPoint();
        int count = 0;
        for (double x = min.getX(); x <= max.getX(); x++) {
            for (double y = min.getY(); y <= max.getY(); y++) {
                for (double z = min.getZ(); z <= max.getZ(); z++) {
                    if (searchBlocks.contains(extent.getBlock(new Vector(x, y, z)))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
