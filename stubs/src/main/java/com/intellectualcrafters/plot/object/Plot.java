/* Stand-in for PlotSquared's Plot: an id and the square between two corners. */
package com.intellectualcrafters.plot.object;

import java.util.Arrays;
import java.util.List;

public class Plot {
    private final PlotId id;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;

    public static class PlotId {
        public final int x;
        public final int y;

        public PlotId(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public Plot(PlotId id, int x1, int z1, int x2, int z2) {
        this.id = id;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
    }

    public PlotId getId() {
        return id;
    }

    public List<Location> getAllCorners() {
        return Arrays.asList(new Location(minX, minZ), new Location(minX, maxZ), new Location(maxX, minZ), new Location(maxX, maxZ));
    }

    public boolean holds(int x, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }
}
