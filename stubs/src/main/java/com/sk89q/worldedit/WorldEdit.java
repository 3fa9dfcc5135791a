/*
 * Stand-in for WorldEdit's entry point, not WorldEdit: its event bus and edit sessions. The
 * WorldEdit stand-in plugin starts a new instance each time a server builds it.
 */
package com.sk89q.worldedit;

import java.util.HashSet;
import java.util.Set;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.util.eventbus.EventBus;

import org.bukkit.Material;

public class WorldEdit {
    private static WorldEdit instance = new WorldEdit();
    private final EventBus eventBus = new EventBus();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory(eventBus);

    public static WorldEdit getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new WorldEdit();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }

    /** Reads a list such as "HOPPER:0,STONE:1" into blocks. */
    public Set<BaseBlock> getBlocks(Actor actor, String list, boolean allAllowed) {
        Set<BaseBlock> blocks = new HashSet<>();
        for (String item : list.split(",")) {
            String[] parts = item.split(":");
            blocks.add(new BaseBlock(Material.getMaterial(parts[0]).getId(), Integer.parseInt(parts[1])));
        }
        return blocks;
    }
}
