/*
 * Stand-in for a Bukkit player. What is sent to the player prints as "[name] text", colours
 * stripped; an opened inventory prints its title and filled slots.
 */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity, CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private Location location;
    private ItemStack hand = new ItemStack(Material.AIR);
    private Inventory open;

    public Player(Server server, String name, Location location, Iterable<String> permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        for (String permission : permissions) {
            this.permissions.add(permission.toLowerCase());
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** "*" stands for every permission; names compare without case. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission.toLowerCase());
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Moves the player without firing a PlayerTeleportEvent, which a Bukkit server fires and its
     * listeners may cancel.
     */
    public void teleport(Location to) {
        location = to;
    }

    public ItemStack getItemInHand() {
        return hand;
    }

    public void setItemInHand(ItemStack item) {
        hand = item;
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
        sendMessage("opens " + inventory.getName());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                sendMessage("  slot " + slot + ": " + item.getType() + ":" + item.getDurability() + " "
                        + item.getItemMeta().getDisplayName());
                for (String line : item.getItemMeta().getLore()) {
                    sendMessage("    " + line);
                }
            }
        }
    }

    public Inventory getOpenInventory() {
        return open;
    }

    @Override
    public void closeInventory() {
        if (open != null) {
            sendMessage("closes " + open.getName());
        }
        open = null;
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }
}
