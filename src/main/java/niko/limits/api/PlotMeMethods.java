/*
 * Finds the PlotMe plot at a Bukkit location by wrapping it in PlotMe's location type and asking
 * the core manager for a plot id.
 */
package niko.limits.api;

import com.worldcretornica.plotme_core.bukkit.api.BukkitLocation;

import niko.limits.Limits;

import org.bukkit.Location;

public class PlotMeMethods {


    private Limits limits;

    public PlotMeMethods(Limits p){
        limits = p;
    }

    public boolean isPlotMePlot(Location loc) {
        // An empty id means no plot; the name adds the prefix "PLOTMEPLOT" to the id.
        if (!limits.plotmep.getAPI().getPlotMeCoreManager().getPlotId(new BukkitLocation(loc)).equals("")) return true;
        return false;
    }

    public String getPlotMePlotName(Location loc) {
        return "PLOTMEPLOT" + limits.plotmep.getAPI().getPlotMeCoreManager().getPlotId(new BukkitLocation(loc));
    }
}
