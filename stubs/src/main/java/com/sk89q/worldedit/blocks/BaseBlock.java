/* Stand-in for WorldEdit's BaseBlock: a legacy block id and its data, equal by both. */
package com.sk89q.worldedit.blocks;

public class BaseBlock {
    private final int id;
    private final int data;

    public BaseBlock(int id, int data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getData() {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BaseBlock && ((BaseBlock) other).id == id && ((BaseBlock) other).data == data;
    }

    @Override
    public int hashCode() {
        return id * 31 + data;
    }
}
