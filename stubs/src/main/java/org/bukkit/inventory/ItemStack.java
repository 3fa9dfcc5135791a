/* Stand-in for Bukkit's ItemStack: a material, a durability and its meta. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /**
     * This gives the held meta itself, so changes show at once, whereas Bukkit's gives a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
