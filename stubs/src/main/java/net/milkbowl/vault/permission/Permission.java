/* Stand-in for Vault's Permission service, not Vault: the primary group of each player. */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Permission {
    private final Map<Player, String> groups = new HashMap<>();

    /** Null for a player with no group, and for no player. */
    public String getPrimaryGroup(Player player) {
        return groups.get(player);
    }

    public void setPrimaryGroup(Player player, String group) {
        groups.put(player, group);
    }
}
