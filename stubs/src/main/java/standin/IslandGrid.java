/*
 * Shared by the ASkyBlock and AcidIsland stand-ins (AcidIsland is a variant of ASkyBlock): a grid
 * of islands, each the square that reaches its protection size from its centre on X and Z, at
 * every height.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class IslandGrid<I extends IslandGrid.Square> {
    private final List<I> islands = new ArrayList<>();

    public static class Square {
        private final Location center;
        private final int protectionSize;

        public Square(Location center, int protectionSize) {
            this.center = center;
            this.protectionSize = protectionSize;
        }

        public Location getCenter() {
            return center;
        }

        public int getProtectionSize() {
            return protectionSize;
        }

        public int getMinX() {
            return center.getBlockX() - protectionSize;
        }

        public int getMinZ() {
            return center.getBlockZ() - protectionSize;
        }

        boolean holds(Location location) {
            return location.getWorld() == center.getWorld()
                    && Math.abs(location.getBlockX() - center.getBlockX()) <= protectionSize
                    && Math.abs(location.getBlockZ() - center.getBlockZ()) <= protectionSize;
        }
    }

    public void addIsland(I island) {
        islands.add(island);
    }

    /** Null outside every island. */
    public I getIslandAt(Location location) {
        for (I island : islands) {
            if (island.holds(location)) {
                return island;
            }
        }
        return null;
    }
}
