/* Stand-in for WorldEdit's RegionSelector: gives the selected region. */
package com.sk89q.worldedit.regions;

public interface RegionSelector {
    CuboidRegion getRegion();
}
