/*
 * Builds 54-slot chest inventories that show a player's limit entries one page at a time, with
 * page as a zero-based offset of ChestSize entries. createViewChest returns the filled inventory
 * for the caller to open, while createInfoChest fills and opens it itself and keeps the list's
 * last entry for the final slot. Both methods write into the shared protectedChest field.
 */
package niko.limits.api;

import java.util.List;

import niko.limits.Limits;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LimitedInventoryView
{
	private Limits p;
	private Player player;
	private Inventory protectedChest;
	public static String viewname = "Limited block list";
	public static String infoname = "Limited info";
	public static int ChestSize=54;
	public LimitedInventoryView(Limits plugin, Player player)
	{
		this.p = plugin;
		this.player = player;
		// The titles are static, so each new view overwrites them for every instance.
		viewname = p.c("View.InventoryName");
		infoname = p.c("Info.InventoryName");
	}
	public Inventory createViewChest(int page)
	{
		protectedChest = p.getServer().createInventory(null, ChestSize, viewname);
		List<ItemStack> items = p.lm.getLimitsAsItemStack(player);
		
		// With page 0 this test is false for any list.
		if (items.size() < (page * ChestSize))
		{
			int i = 0;
			for (ItemStack item : items)
			{
				if(i<ChestSize)
				{
					protectedChest.setItem(i, item);
				}
				i++;
			}
		}
		// Example: 60 entries on page 1 put entries 54 to 59 into slots 0 to 5; on page 0 they
		// fill slots 0 to 53.
		if (items.size() > ChestSize)
		{
			int i = 0;
			int ri = 0;
			for (ItemStack item : items)
			{
				if (ri < ChestSize)
				{
					if (i >= (ChestSize * page))
					{
						protectedChest.setItem(ri, item);
						ri++;
					}
				}
				i++;
			
			}
		}
		else
		{
			int i = 0;
			for (ItemStack item : items)
			{
				protectedChest.setItem(i, item);
				i++;
			}
		}
		return protectedChest;
	}
	public void createInfoChest(int page)
	{
		protectedChest = p.getServer().createInventory(null, ChestSize, infoname);
		List<ItemStack> items = p.lm.getLimitedRegionAsItemStack(player);
		// With no entries the player only gets a message and nothing opens.
		if(items.size()<1)
		{
			player.sendMessage(p.c("Msg.Standing"));
			return;
		}
		ItemStack sign = items.get(items.size() - 1);
		items.remove(sign);
		if (items.size() < (page * ChestSize))
		{
			int i = 0;
			for (ItemStack item : items)
			{
				if(i<ChestSize)
				{
					protectedChest.setItem(i, item);
				}
				i++;
			}
		}
		if (items.size() > ChestSize)
		{
			int i = 0;
			int ri = 0;
			for (ItemStack item : items)
			{
				if (ri < ChestSize)
				{
					if (i >= (ChestSize * page))
					{
						protectedChest.setItem(ri, item);
						ri++;
					}
				}
				i++;
			
			}
		}
		else
		{
			int i = 0;
			for (ItemStack item : items)
			{
				protectedChest.setItem(i, item);
				i++;
			}
		}
		// Slot 53 is the last slot of the 54-slot chest.
		protectedChest.setItem(53, sign);
		player.openInventory(protectedChest);
	}
}
