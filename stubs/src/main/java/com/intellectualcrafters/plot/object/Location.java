/* Stand-in for PlotSquared's Location: a corner of a plot. */
package com.intellectualcrafters.plot.object;

public class Location {
    private final int x;
    private final int z;

    public Location(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
