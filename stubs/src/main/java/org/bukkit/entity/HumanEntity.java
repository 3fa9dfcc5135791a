/* Stand-in for Bukkit's HumanEntity, the one who clicks in an inventory. */
package org.bukkit.entity;

import org.bukkit.Location;

public interface HumanEntity {
    boolean hasPermission(String name);

    void closeInventory();

    Location getLocation();
}
