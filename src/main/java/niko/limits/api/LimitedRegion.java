/*
 * Keeps per-item counts for one named area in one world and ties them to a data file and a
 * WorldGuard cuboid region. Placements and removals adjust the counts in memory. Removals also add
 * WORLD.NAME to Limits.lc once and remember the bounds until set clears the dirty flag. Counts are
 * read and written under the WORLD.NAME path, and the region id is "nilimits_" plus NAME.
 */
package niko.limits.api;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.util.HashMap;
import java.util.Map;

import niko.limits.Limits;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

public class LimitedRegion
{
	private Limits p;
	/**
	 * Both count up on placement and down on removal, so a freed place can be taken at once; a
	 * recount overwrites both.
	 */
	private Map<String, Integer> data = new HashMap<String, Integer>();
	private Map<String, Integer> dirtydata = new HashMap<String, Integer>();
	/**
	 * True from markDirty until set, so WORLD.NAME is added only once per cycle.
	 */
	private boolean dirty = false;
	public Location smaller;
	public Location bigger;
	public String NAME = "UNDEFINED";
	public String WORLD = "UNDEFINED";

	public LimitedRegion(Limits p)
	{
		this.p = p;
	}

	public int getItem(String item)
	{
		// Items never counted read as 0.
		if (data.containsKey(item)) return data.get(item);
		return 0;
	}

	public int getDirtyItem(String item)
	{
		if (dirtydata.containsKey(item)) return dirtydata.get(item);
		return 0;
	}

	public void set(String ITEM, int value)
	{
		data.put(ITEM, value);
		dirtydata.put(ITEM, value);
		dirty = false;
	}

	public void addOne(String ITEM)
	{
		if (data.containsKey(ITEM))
		{
			data.put(ITEM, data.get(ITEM) + 1);
		}
		else
		{
			data.put(ITEM, 1);
		}

		if (dirtydata.containsKey(ITEM))
		{
			dirtydata.put(ITEM, dirtydata.get(ITEM) + 1);
		}
		else
		{
			dirtydata.put(ITEM, 1);
		}
	}

	public void removeOne(String ITEM, Location small, Location big)
	{
		if (dirtydata.containsKey(ITEM))
		{
			// Neither count goes below zero, so a removal at 0 leaves 0 but still marks dirty and
			// stores the bounds.
			if (dirtydata.get(ITEM) > 0)
			{
				dirtydata.put(ITEM, dirtydata.get(ITEM) - 1);
			}
		}
		if (data.containsKey(ITEM) && data.get(ITEM) > 0)
		{
			data.put(ITEM, data.get(ITEM) - 1);
		}
		markDirty();
		smaller = small;
		bigger = big;

	}

	private void markDirty()
	{
		if (dirty) return;
		Limits.lc.add(WORLD+"."+NAME);
		dirty = true;
	}

	public void loadFromFile()
	{
		// The section must exist; for a missing path Bukkit returns null and the loop throws
		// NullPointerException. Both maps are replaced, so keys absent from the section are
		// dropped.
		ConfigurationSection g = p.dh.getFile().getConfigurationSection(WORLD + "." + NAME);
		data = new HashMap<String, Integer>();
		dirtydata = new HashMap<String, Integer>();
		for (String s : g.getKeys(false))
		{
			data.put(s, g.getInt(s));
			dirtydata.put(s, g.getInt(s));
		}
	}

	public void storeToFile()
	{
		// Writes only keys held in data and then saves; storeToConfig does the same writes without
		// the save call.
		for (String s : data.keySet())
		{
			p.dh.getFile().set(WORLD + "." + NAME + "." + s, data.get(s));
		}
		p.dh.save();
	}

	public void storeToConfig()
	{
		for (String s : data.keySet())
		{
			p.dh.getFile().set(WORLD + "." + NAME + "." + s, data.get(s));
		}
	}

	public boolean canHaveRegion()
	{
		if (smaller != null && bigger != null) return true;
		return false;
	}

	/**
	 * Call only when canHaveRegion() is true. The id prefix matches clearRegion.
	 */
	public ProtectedCuboidRegion getRegion()
	{
		BlockVector small = new BlockVector(smaller.getBlockX(), smaller.getBlockY(), smaller.getBlockZ());
		BlockVector big = new BlockVector(bigger.getBlockX(), bigger.getBlockY(), bigger.getBlockZ());
		ProtectedCuboidRegion region = new ProtectedCuboidRegion("nilimits_" + NAME, small, big);
		return region;
	}

	public void clearRegion()
	{
		RegionContainer container = p.getWorldGuard().getRegionContainer();
		RegionManager regions = container.get(Bukkit.getWorld(WORLD));
		// Checked first so an absent id is skipped.
		if (regions.hasRegion("nilimits_" + NAME)) regions.removeRegion("nilimits_" + NAME);
	}
}
