/*
 * Stand-in for WorldEdit's AbstractLoggingExtent: hands each change to onBlockChange before it
 * passes it on, so getBlock still reads the old block there.
 */
package com.sk89q.worldedit.extent.logging;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;

public abstract class AbstractLoggingExtent implements Extent {
    private final Extent extent;

    protected AbstractLoggingExtent(Extent extent) {
        this.extent = extent;
    }

    protected void onBlockChange(Vector position, BaseBlock newBlock) {
    }

    @Override
    public BaseBlock getBlock(Vector position) {
        return extent.getBlock(position);
    }

    @Override
    public boolean setBlock(Vector position, BaseBlock block) throws WorldEditException {
        onBlockChange(position, block);
        return extent.setBlock(position, block);
    }
}
