/* Stand-in for WorldEdit's World: a named extent. */
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

public interface World extends Extent {
    String getName();
}
