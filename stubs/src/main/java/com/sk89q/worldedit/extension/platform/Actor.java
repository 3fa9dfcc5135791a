/* Stand-in for WorldEdit's Actor: who makes an edit. */
package com.sk89q.worldedit.extension.platform;

public interface Actor {
    boolean isPlayer();

    String getName();
}
