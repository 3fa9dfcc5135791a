/* Stand-in for WorldGuard's RegionManager: the regions of one world, by id. */
package com.sk89q.worldguard.protection.managers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id);
    }

    public void removeRegion(String id) {
        regions.remove(id);
    }

    /** The regions that overlap the given one, in the order they were added. */
    public ApplicableRegionSet getApplicableRegions(ProtectedRegion shape) {
        Set<ProtectedRegion> overlapping = new LinkedHashSet<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.overlaps(shape)) {
                overlapping.add(region);
            }
        }
        return new ApplicableRegionSet(overlapping);
    }
}
