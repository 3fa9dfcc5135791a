/* Stand-in for a Bukkit world: its blocks, air wherever none was set. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<Long, Material> types = new HashMap<>();
    private final Map<Long, Byte> datas = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Used by the stand-in server: changes a block with no event. */
    public void setBlock(int x, int y, int z, Material type, byte data) {
        long key = key(x, y, z);
        if (type == Material.AIR) {
            types.remove(key);
            datas.remove(key);
        } else {
            types.put(key, type);
            datas.put(key, data);
        }
    }

    public Material getType(int x, int y, int z) {
        return types.getOrDefault(key(x, y, z), Material.AIR);
    }

    public byte getData(int x, int y, int z) {
        return datas.getOrDefault(key(x, y, z), (byte) 0);
    }

    private static long key(int x, int y, int z) {
        // x and z keep 24 bits and y 16, so x=0 and x=16777216 share one block here; Bukkit keeps
        // them apart.
        return ((long) (x & 0xFFFFFF) << 40) | ((long) (z & 0xFFFFFF) << 16) | (y & 0xFFFF);
    }
}
