/* Stand-in for Bukkit's ItemMeta: a display name and lore lines. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
    private String displayName = "";
    private List<String> lore = new ArrayList<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * Unset lore gives an empty list here but null in Bukkit.
     */
    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lines) {
        lore = lines;
    }
}
