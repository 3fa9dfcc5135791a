/* Stand-in for the WorldEdit plugin on Bukkit, not WorldEdit: starts WorldEdit and wraps players. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.platform.Actor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    public WorldEditPlugin() {
        WorldEdit.reset();
    }

    public Actor wrapPlayer(final Player player) {
        return new Actor() {
            @Override
            public boolean isPlayer() {
                return true;
            }

            @Override
            public String getName() {
                return player.getName();
            }
        };
    }
}
