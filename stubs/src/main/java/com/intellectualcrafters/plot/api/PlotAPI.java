/* Stand-in for PlotSquared's PlotAPI, not PlotSquared: finds the plot that holds a location. */
package com.intellectualcrafters.plot.api;

import java.util.ArrayList;
import java.util.List;

import com.intellectualcrafters.plot.object.Plot;

public class PlotAPI {
    /** The plots of the running stand-in server, all in its one world. */
    public static final List<Plot> plots = new ArrayList<>();

    public Plot getPlot(org.bukkit.Location location) {
        for (Plot plot : plots) {
            if (plot.holds(location.getBlockX(), location.getBlockZ())) {
                return plot;
            }
        }
        return null;
    }
}
