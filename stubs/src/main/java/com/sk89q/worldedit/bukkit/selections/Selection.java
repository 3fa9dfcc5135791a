/* Stand-in for WorldEdit's Selection on Bukkit. */
package com.sk89q.worldedit.bukkit.selections;

public interface Selection {
}
