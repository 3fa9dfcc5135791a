/* Stand-in for WorldGuard's ApplicableRegionSet: the regions that a query found. */
package com.sk89q.worldguard.protection;

import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet {
    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(Set<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public int size() {
        return regions.size();
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }
}
