/* Stand-in for WorldEdit's BlockVector: a Vector at a block, its coordinates rounded down. */
package com.sk89q.worldedit;

public class BlockVector extends Vector {

    public BlockVector(double x, double y, double z) {
        super(Math.floor(x), Math.floor(y), Math.floor(z));
    }
}
