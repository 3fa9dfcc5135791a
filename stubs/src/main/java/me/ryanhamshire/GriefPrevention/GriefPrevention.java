/* Stand-in for the GriefPrevention plugin, not GriefPrevention: its data store holds the claims. */
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {
    public final DataStore dataStore = new DataStore();

    public static class DataStore {
        private final List<Claim> claims = new ArrayList<>();

        public void addClaim(Claim claim) {
            claims.add(claim);
        }

        /** Null outside every claim; with ignoreHeight the height is not looked at. */
        public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
            for (Claim claim : claims) {
                if (claim.holds(location, ignoreHeight)) {
                    return claim;
                }
            }
            return null;
        }
    }
}
