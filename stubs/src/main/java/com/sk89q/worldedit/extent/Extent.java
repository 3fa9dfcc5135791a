/* Stand-in for WorldEdit's Extent: somewhere blocks are read and changed. */
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.blocks.BaseBlock;

public interface Extent {
    BaseBlock getBlock(Vector position);

    boolean setBlock(Vector position, BaseBlock block) throws WorldEditException;
}
