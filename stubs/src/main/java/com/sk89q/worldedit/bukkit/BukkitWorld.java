/* Stand-in for WorldEdit's BukkitWorld: a Bukkit world as a WorldEdit world, by legacy block ids. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.world.World;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BukkitWorld implements World {
    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    @Override
    public String getName() {
        return world.getName();
    }

    @Override
    public BaseBlock getBlock(Vector position) {
        Block block = world.getBlockAt(position.getBlockX(), position.getBlockY(), position.getBlockZ());
        return new BaseBlock(block.getType().getId(), block.getData());
    }

    @Override
    public boolean setBlock(Vector position, BaseBlock block) {
        world.setBlock(position.getBlockX(), position.getBlockY(), position.getBlockZ(), Material.getMaterial(block.getId()), (byte) block.getData());
        return true;
    }
}
