/* Stand-in for Bukkit's static server access (org.bukkit.Bukkit), not the real server. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
