/* Stand-in for WorldEdit's checked WorldEditException. */
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
    private static final long serialVersionUID = 1L;
}
