/*
 * Stand-in for WorldEdit's EditSessionFactory: each new session posts an EditSessionEvent and
 * sends its changes through the extent that the listeners leave in the event.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.util.eventbus.EventBus;
import com.sk89q.worldedit.world.World;

public class EditSessionFactory {
    private final EventBus eventBus;

    public EditSessionFactory(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public EditSession getEditSession(World world, int maxBlocks) {
        return getEditSession(world, maxBlocks, null);
    }

    public EditSession getEditSession(World world, int maxBlocks, Actor actor) {
        EditSessionEvent event = new EditSessionEvent(world, actor, world);
        eventBus.post(event);
        return new EditSession(event.getExtent());
    }
}
