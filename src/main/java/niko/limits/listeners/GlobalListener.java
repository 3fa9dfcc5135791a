/*
 * Enforces per-area limits on chosen block types and keeps the stored counts in step as blocks are
 * placed, broken, exploded or changed. Each handler finds every area kind the block lies in:
 * WorldGuard region, ASkyBlock or AcidIsland island, PlotSquared plot, claim from p.griefp, or
 * plot from p.pmm. Each kind is handled on its own, so a block inside two kinds is counted in
 * both. Counts live in LimitedRegion objects in p.lm.data under the key world name + "." + area
 * name, and each change is written to file at once. Breaks that events cannot show directly are
 * caught by a sheduledBlockCheck run 250 ticks later, and the shared checking set keeps such a
 * check from counting down a block that the break handler already counted.
 */
package niko.limits.listeners;

import com.intellectualcrafters.plot.api.PlotAPI;
import com.intellectualcrafters.plot.object.Plot;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.wasteofplastic.askyblock.Island;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;

import niko.limits.Limits;
import niko.limits.api.LimitedData;
import niko.limits.api.LimitedRegion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Handlers catch every exception, log it with the handler's name and return, so a failure in one
 * area kind skips the kinds after it for that event.
 */
public class GlobalListener implements Listener {
	
	/**
	 * Plugin passed to the constructor; most handlers and helpers reach plugin state through it,
	 * such as p.lm and the flags that turn each area kind on.
	 */
	private Limits p;
	// Locations with a sheduledBlockCheck due. A break, or the first check, takes one out, so a
	// block is counted down once.
	private Set<Location> checking = new HashSet<Location>();
	
	public GlobalListener(Limits plugin) {
		p = plugin;
	}
	
	/**
	 * Makes the two chest views read-only by cancelling every click in an inventory whose title
	 * equals either configured name. In the Info view, a holder of nilimits.reset who clicks raw
	 * slot 53 has the view closed, and the shown area key is then handed to Limits.lc together
	 * with that player.
	 */
	@EventHandler
	public void ViewClick(InventoryClickEvent e) {
		try {
			// The null checks come first because getName is called three times in this condition.
			// A match is made on the title alone, so any inventory with the same title is locked
			// as well.
			if (e.getInventory() != null && e.getInventory().getName() != null && (e.getInventory().getName().equals(p.c("View.InventoryName")) || e.getInventory().getName().equals(p.c("Info.InventoryName")))) {
				e.setCancelled(true);
				if (e.getInventory().getName().equals(p.c("Info.InventoryName"))) {
					if (e.getWhoClicked().hasPermission("nilimits.reset")) {
						// Raw slot 53 is the 54th slot of the view, counted from the top
						// inventory's first slot. A click on any other slot is only cancelled.
						if (e.getRawSlot() == 53) {
							e.getWhoClicked().closeInventory();
							// The key is the area this chest shows, in the form world.areaName.
							Limits.lc.add(p.lm.shown.get(((Player)e.getWhoClicked()).getName()), (Player)e.getWhoClicked());
						}
					}
				}
			}
		} catch (Exception ex) {
			// By this point the click may already be cancelled, and it stays cancelled after the
			// log.
			p.plogger.warning(ex.getLocalizedMessage() + " ViewClick");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Explosions have no player to blame, so each counted block in the list gets a delayed check
	 * instead of being counted down here. The check counts the block down only if its spot is AIR
	 * when the check runs.
	 */
	@EventHandler
	public void LimitedExplosion(EntityExplodeEvent e) {
		try {
			if (e.blockList() == null) {
				return;
			}
			// Types whose names are not in p.lm.tocount are skipped before any lookup.
			for (Block b : e.blockList()) {
				String name = b.getType().toString();
				if (!p.lm.tocount.contains(name)) {
					continue;
				}
				p.lm.getLimit(b);
				
				// The block's type name and data are taken now, because by the time the task runs
				// the spot is expected to hold AIR. A null player means the task sends no message.
				// 250 ticks is about 12.5 seconds at the normal 20 ticks per second.
				Bukkit.getScheduler().scheduleSyncDelayedTask(p, new sheduledBlockCheck(b.getLocation(), null, name, b.getData()), 250L);
			}
		}
		catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage() + " LimitedExplosion");
			ex.printStackTrace();
		}
	}
	
	/**
	 * HIGH priority, so a cancellation by an earlier handler is seen by the check below.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void InfoClick(PlayerInteractEvent e) {
		// The blaze rod is an inspection tool. A right-click on a counted block reports, for each
		// area kind the block lies in, the stored count and the limit. A left-click by a holder of
		// nilimits.reset runs the break counting on the block without breaking it.
		try {
			if (e.isCancelled()) {
				return;
			}
			// Actions other than the two block clicks fall through to the final return.
			if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				if (e.getItem() == null || !e.getItem().getType().equals(Material.BLAZE_ROD)) {
					return;
				}
				if (e.getPlayer().hasPermission("nilimits.info")) {
					String name = e.getClickedBlock().getType().toString();
					// This return exits the whole handler, so no area kind is reported for a type
					// that is not counted.
					if (!p.lm.tocount.contains(name)) return;
					// WorldGuard regions are tested with no plugin flag, unlike the kinds below.
					// Each kind below is tested only when its flag on p is set.
					if (this.isRegion(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e .getPlayer(), e.getClickedBlock());
						// Only limits that report themselves valid produce a message, so a counted
						// block with no limit for this player stays silent.
						if (l.isValid()) {
							String rname = this.getRegionName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							// The placeholders filled are %type (area kind label), %name (area
							// name), %clicked (type:data, e.g. HOPPER:0), %has (stored count) and
							// %limit.
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Region")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
					// ASKYBLOCK
					if (p.askyblock && this.isASkyBlockIsland(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e.getPlayer(), e.getClickedBlock());
						if (l.isValid()) {
							String rname = this.getASkyBlockIslandName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Island")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
					// ACIDISLAND
					if (p.acid && this.isAcidIsland(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e.getPlayer(), e.getClickedBlock());
						if (l.isValid()) {
							String rname = this.getAcidIslandName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Island")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
					// Grief claim
					if (p.griefprevent && this.isGriefClaim(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e.getPlayer(), e.getClickedBlock());
						if (l.isValid()) {
							String rname = this.getGriefClaimName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Plot")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
					// PLOTSQUARED
					if (p.plotsquared && this.isPlotSquaredPlot(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e.getPlayer(), e.getClickedBlock());
						if (l.isValid()) {
							String rname = this.getPlotSquaredPlotName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Plot")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
					// PLOTME
					if (p.plotme && this.isPlotMePlot(e.getClickedBlock().getLocation())) {
						LimitedData l = p.lm.getLimit(e.getPlayer(), e.getClickedBlock());
						if (l.isValid()) {
							String rname = this.getPlotMePlotName(e.getClickedBlock().getLocation());
							int data = e.getClickedBlock().getData();
							int already = p.lm.getAlready(e.getClickedBlock().getLocation().getWorld().getName(), rname, l);
							e.getPlayer().sendMessage(p.c("Msg.Info").replace("%type", p.c("Msg.Plot")).replace("%name", rname).replace("%clicked", name + ":" + data).replace("%has", Integer.toString(already)).replace("%limit", Integer.toString(l.Limit)));
						}
					}
				}
			} else if (e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
				if (e.getItem() == null || !e.getItem().getType().equals(Material.BLAZE_ROD)) {
					return;
				}
				if (e.getPlayer().hasPermission("nilimits.reset")) {
					// The fresh BlockBreakEvent is passed straight to CountedBlockBreak and never
					// fired, so other listeners do not see it. It starts uncancelled, so it passes
					// that handler's cancel check. The handler also removes any pending delayed
					// check for this spot.
					this.CountedBlockBreak(new BlockBreakEvent(e.getClickedBlock(), e.getPlayer()));
					
					// Cancelling the click keeps the block in place, even though its count has
					// just been lowered.
					e.setCancelled(true);
				}
			} else {
				return;
			}
		}
		catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage() + " InfoClick");
			ex.printStackTrace();
		}
	}
	
	/**
	 * HIGHEST priority means most other plugins have already had their chance to cancel the
	 * placement, and a cancelled placement is never counted. This handler may itself cancel the
	 * placement when a limit is reached.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void CountedBlockPlace(BlockPlaceEvent e) {
		try {
			if (e.getPlayer() == null || e.getBlockPlaced() == null) {
				return;
			}
			String name = e.getBlockPlaced().getType().toString();
			// Cancelled placements and uncounted types leave before any area lookup.
			if (!p.lm.tocount.contains(name) || e.isCancelled()) {
				return;
			}
			// WorldGuard region
			if (this.isRegion(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getRegionName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					// Example: Limit 10 and already 10 cancels the placement unless the player has
					// nilimits.override.* or, for HOPPER with data 0, nilimits.override.HOPPER:0.
					// With already 9 the placement goes ahead.
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Region")));
					} else {
						// The message shows already + 1 because this block is not yet in the
						// stored count. With already 9 and Limit 10 it reads 10 of 10.
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Region")));
						// If the area has no entry in p.lm.data, the player still gets the Placed
						// message but nothing is counted.
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							// One is added for every type and data pair the limit covers, keyed as
							// type and data joined with no separator. A limit over HOPPER with
							// data 0 and 1 raises both HOPPER0 and HOPPER1.
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							// The count is saved to file on each placement, not in batches.
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
			// ASKYBLOCK
			if (p.askyblock && this.isASkyBlockIsland(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getASkyBlockIslandName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Island")));
					} else {
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Island")));
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
			// ACIDISLAND
			if (p.acid && this.isAcidIsland(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getAcidIslandName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Island")));
					} else {
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Island")));
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
			// PLOTSQUARED
			if (p.plotsquared && this.isPlotSquaredPlot(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getPlotSquaredPlotName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Plot")));
					} else {
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Plot")));
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
			// GRIEF CLAIM
			if (p.griefprevent && this.isGriefClaim(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getGriefClaimName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Plot")));
					} else {
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Plot")));
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
			// PLOT ME PLOT
			if (p.plotme && this.isPlotMePlot(e.getBlockPlaced().getLocation())) {
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlockPlaced());
				if (l.isValid()) {
					String rname = this.getPlotMePlotName(e.getBlockPlaced().getLocation());
					int data = e.getBlockPlaced().getData();
					int already = p.lm.getAlready(e.getBlockPlaced().getLocation().getWorld().getName(), rname, l);
					if (already >= l.Limit && (!e.getPlayer().hasPermission("nilimits.override.*") && !e.getPlayer().hasPermission("nilimits.override." + name + ":" + data))) {
						e.setCancelled(true);
						e.getPlayer().sendMessage(p.cp("Msg.Toomuch").replace("%1", name + ":" + data).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Plot")));
					} else {
						e.getPlayer().sendMessage(p.cp("Msg.Placed").replace("%1", name + ":" + data).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(l.Limit)).replace("%typeof", p.c("Msg.Plot")));
						if (p.lm.data.containsKey(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname);
							for (String type : l.Type) {
								for (int meta : l.Data) {
									r.addOne(type + meta);
								}
							}
							r.storeToFile();
							p.lm.data.put(e.getBlockPlaced().getLocation().getWorld().getName() + "." + rname, r);
						}
					}
				}
			}
		}
		catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage() + " CountedBlockPlace");
			ex.printStackTrace();
		}
	}
	
	/**
	 * MONITOR priority runs after every other priority, so only breaks that were not cancelled get
	 * counted. InfoClick also calls this method directly with an event it builds itself.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void CountedBlockBreak(BlockBreakEvent e) {
		try {
			if (e.getPlayer() == null || e.getBlock() == null) {
				return;
			}
			// A cancelled break means the block stays, so its count is left alone.
			if (e.isCancelled()) {
				return;
			}
			String name = e.getBlock().getType().toString();
			if (!p.lm.tocount.contains(name)) {
				return;
			}
			// Breaks made while holding an item whose material name contains APPLIEDENERGISTICS2
			// are not counted here.
			if (e.getPlayer().getItemInHand() != null && e.getPlayer().getItemInHand().getType().toString().contains("APPLIEDENERGISTICS2")) {
				return;
			}
			// This runs before the area checks so that a check queued by PossibleCountedBlockBreak
			// or an explosion finds its spot gone from the set and does nothing, instead of
			// counting this block down a second time.
			checking.remove(e.getBlock().getLocation());
			if (this.isRegion(e.getBlock().getLocation())) {
				String rname = this.getRegionName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				// The count comes from getDirtyAlready, not getAlready as on placement. A count of
				// 0 skips both the message and the decrement.
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				
				if (already > 0) {
					// Example: With a stored 3 the message reports 2 as the new count.
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Region")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								// The area's corner locations go to removeOne with each key. They
								// are looked up again on every pass of the inner loop.
								Location[] locs = this.getRegionLocations(e.getBlock().getLocation());
								r.removeOne(type + meta, locs[0], locs[1]);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
			// ASKYBLOCK
			if (p.askyblock && this.isASkyBlockIsland(e.getBlock().getLocation())) {
				String rname = this.getASkyBlockIslandName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				if (already > 0) {
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								Location[] locs = this.getASkyBlockIslandLocations(e.getBlock().getLocation());
								r.removeOne(type + meta, locs[0], locs[1]);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
			// ACIDISLAND
			if (p.acid && this.isAcidIsland(e.getBlock().getLocation())) {
				String rname = this.getAcidIslandName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				if (already > 0) {
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								Location[] locs = this.getAcidIslandLocations(e.getBlock().getLocation());
								r.removeOne(type + meta, locs[0], locs[1]);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
			// PLOTSQUARED
			if (p.plotsquared && this.isPlotSquaredPlot(e.getBlock().getLocation())) {
				String rname = this.getPlotSquaredPlotName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				if (already > 0) {
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								Location[] locs = this.getPlotSquaredPlotLocations(e.getBlock().getLocation());
								r.removeOne(type + meta, locs[0], locs[1]);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
			// GRIEF CLAIM
			if (p.griefprevent && this.isGriefClaim(e.getBlock().getLocation())) {
				String rname = this.getGriefClaimName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				if (already > 0) {
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								Location[] locs = this.getGriefClaimLocations(e.getBlock().getLocation());
								r.removeOne(type + meta, locs[0], locs[1]);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
			// PLOT ME
			if (p.plotme && this.isPlotMePlot(e.getBlock().getLocation())) {
				String rname = this.getPlotMePlotName(e.getBlock().getLocation());
				LimitedData l = p.lm.getLimit(e.getPlayer(), e.getBlock());
				int data = e.getBlock().getData();
				int already = p.lm.getDirtyAlready(e.getBlock().getLocation().getWorld().getName(), rname, l);
				if (already > 0) {
					e.getPlayer().sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
					if (p.lm.data.containsKey(e.getBlock().getLocation().getWorld().getName() + "." + rname)) {
						LimitedRegion r = p.lm.data.get(e.getBlock().getLocation().getWorld().getName() + "." + rname);
						for (String type : l.Type) {
							for (int meta : l.Data) {
								// No bounds are looked up for this kind, so both bounds passed are
								// null.
								r.removeOne(type + meta, null, null);
							}
						}
						r.storeToFile();
						p.lm.data.put(e.getBlock().getLocation().getWorld().getName() + "." + rname, r);
					}
				}
			}
		}
		catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage() + " CountedBlockBreak");
			ex.printStackTrace();
		}
	}
	
	/**
	 * A right-click with an item that p.lm.isBreaker accepts might remove a counted block without
	 * firing a break event. When p.lm.advancedcheck is on, a check is queued for 250 ticks later.
	 * The area test covers region, ASkyBlock, AcidIsland, PlotSquared and PlotMe, but not claims.
	 */
	@EventHandler
	public void PossibleCountedBlockBreak(PlayerInteractEvent e) {
		try {
			if (e.getPlayer() == null) {
				return;
			}
			if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				return;
			}
			if (e.getClickedBlock() == null) {
				return;
			}
			if (e.getItem() == null) {
				return;
			}
			String name = e.getClickedBlock().getType().toString();
			if (!p.lm.tocount.contains(name)) {
				return;
			}
			// The material name of the item in hand decides whether this click can start a check.
			if (!p.lm.isBreaker(e.getItem().getType().toString())) {
				return;
			}
			if (this.isRegion(e.getClickedBlock().getLocation()) || (p.askyblock && this.isASkyBlockIsland(e.getClickedBlock().getLocation())) || (p.acid && this.isAcidIsland(e.getClickedBlock().getLocation())) || (p.plotsquared && this.isPlotSquaredPlot(e.getClickedBlock().getLocation())) || p.plotme && this.isPlotMePlot(e.getClickedBlock().getLocation())) {
            	if (p.lm.advancedcheck) {
            		// Type name, data and player are taken at click time because the task later
            		// reads a spot that should be AIR.
            		Bukkit.getScheduler().scheduleSyncDelayedTask(p, new sheduledBlockCheck(e.getClickedBlock().getLocation(), e.getPlayer(), name, e.getClickedBlock().getData()), 250L);
            	}
            }
			// This is logged at debug level 1 whenever the click gets past the filters, whether or
			// not a task was queued.
			p.debug("[PossibleCountedBlockBreak] Passed.", 1);
		}
		catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage() + " PossibleCountedBlockBreak");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Delayed check run once by the Bukkit scheduler, which accepts it because TimerTask is a
	 * Runnable. It counts a block down in every area kind holding its spot, but only if the spot
	 * is AIR by then. pl may be null, which happens for explosions.
	 */
	class sheduledBlockCheck extends TimerTask {
		Location l;
		Player pl;
		String name;
		int data;
		/**
		 * Building the task adds its spot to checking. Two tasks for one spot share a single set
		 * entry because checking is a set.
		 */
		public sheduledBlockCheck(Location location, Player player, String bname, int bdata) {
			this.l = location;
			this.pl = player;
			this.name = bname;
			this.data = bdata;
			checking.add(location);
		}
		@Override
		public void run() {
			// Leaves when a break already counted this spot, or when an earlier task for the same
			// spot has run. Example: two clicks queue two tasks for one spot; the first removes
			// the entry and proceeds, and the second finds nothing to remove and returns.
			if (!checking.remove(l)) {
				return;
			}
			String namenew = l.getBlock().getType().toString();
			// Only AIR is taken as a removal. Any other type means the block is still there or was
			// replaced, and nothing is counted.
			if (namenew.equals("AIR")) {
				p.debug("[sheduledBlockCheck] Passed.", 1);
				
				// The limit is resolved from the stored name and data, because the block itself is
				// now AIR.
				LimitedData ld = p.lm.getLimit(pl, l, name, data);
				if (isRegion(l)) {
					String rname = getRegionName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						// Explosion checks have no player, so the decrement happens without a
						// message.
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Region")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									Location[] locs = getRegionLocations(l);
									r.removeOne(type + meta, locs[0], locs[1]);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
				// ASKYBLOCK
				if (p.askyblock && isASkyBlockIsland(l)) {
					String rname = getASkyBlockIslandName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									Location[] locs = getASkyBlockIslandLocations(l);
									r.removeOne(type + meta, locs[0], locs[1]);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
				// ACIDISLAND
				if (p.acid && isAcidIsland(l)) {
					String rname = getAcidIslandName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									Location[] locs = getAcidIslandLocations(l);
									r.removeOne(type + meta, locs[0], locs[1]);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
				// PLOTSQUARED
				if (p.plotsquared && isPlotSquaredPlot(l)) {
					String rname = getPlotSquaredPlotName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									Location[] locs = getPlotSquaredPlotLocations(l);
									r.removeOne(type + meta, locs[0], locs[1]);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
				// GRIEF CLAIM
				if (p.griefprevent && isGriefClaim(l)) {
					String rname = getGriefClaimName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									Location[] locs = getGriefClaimLocations(l);
									r.removeOne(type + meta, locs[0], locs[1]);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
				// PLOT ME PLOT
				if (p.plotme && isPlotMePlot(l)) {
					String rname = getPlotMePlotName(l);
					int already = p.lm.getDirtyAlready(l.getWorld().getName(), rname, ld);
					if (already > 0) {
						if (pl != null) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", name + ":" + data).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
						}
						if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
							LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
							for (String type : ld.Type) {
								for (int meta : ld.Data) {
									r.removeOne(type + meta, null, null);
								}
							}
							r.storeToFile();
							p.lm.data.put(l.getWorld().getName() + "." + rname, r);
						}
					}
				}
			} else {
				// Debug level 2 records which type took the spot instead of AIR.
				p.debug("[sheduledBlockCheck] Not AIR, but " + namenew, 2);
			}
		}
	}
	
	/**
	 * Handles one block turning from an old type into a new one at l for player pl. It frees the
	 * old block's count and then checks the new block against its limit. It returns false only
	 * when the new block would pass its limit in some area, and in that case gives the freed count
	 * back. It returns true when the change was counted, when neither type is counted, or when
	 * anything throws. Claims are not among the kinds it checks.
	 */
	@SuppressWarnings("deprecation")
	public boolean CountedBlockChange(Player pl, Location l, int olddata, Material oldm, int newdata, Material newm) {
		try {
			String nameold = oldm.toString();
			String namenew = newm.toString();
			// If neither type is counted there is nothing to adjust, so the change is left as it
			// is.
			if (!p.lm.tocount.contains(nameold) && !p.lm.tocount.contains(namenew)) {
				return true;
			}
			boolean leaveasitis = true;
			if (this.isRegion(l)) {
				String rname = this.getRegionName(l);
				// Holds the area whose count was lowered for the old block, so the decrement can
				// be undone if the new block is refused.
				LimitedRegion freed = null;
				// An old AIR block held no count, so there is nothing to free.
				if (!nameold.equals("AIR")) {
					LimitedData lold = p.lm.getLimit(pl, l, nameold, olddata);
					// The data value becomes the first entry in the resolved limit's Data list, so
					// the key and message use that value. Because the parameter itself is
					// reassigned, the later area kinds pass this value to getLimit. Only one key,
					// such as HOPPER0, is lowered here, not every pair as on break.
					olddata = lold.Data.get(0);
					if (p.lm.tocount.contains(nameold) && lold.isValid()) {
						// This path uses getAlready, whereas the break paths use getDirtyAlready.
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lold);
						if (already > 0) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", nameold + ":" + olddata).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Region")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								Location[] locs = getRegionLocations(l);
								r.removeOne(nameold + olddata, locs[0], locs[1]);
								freed = r;
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
				if (!namenew.equals("AIR")) {
					LimitedData lnew = p.lm.getLimit(pl, l, namenew, newdata);
					newdata = lnew.Data.get(0);
					if (p.lm.tocount.contains(namenew) && lnew.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lnew);
						// Example: Limit 5 and already 5, without either override permission,
						// refuses the new block. With already 4 it is counted and reported as 5 of
						// 5.
						if (already >= lnew.Limit && (!pl.hasPermission("nilimits.override.*") && !pl.hasPermission("nilimits.override." + namenew + ":" + newdata))) {
							pl.sendMessage(p.cp("Msg.Toomuch").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Region")));
							// Any refusal in any area kind makes the method return false, even if
							// other kinds accepted and counted the new block.
							leaveasitis = false;
							// The old block stays, so the count it freed above is given back.
							if (freed != null) {
								freed.addOne(nameold + olddata);
								freed.storeToFile();
							}
						} else {
							pl.sendMessage(p.cp("Msg.Placed").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(lnew.Limit)).replace("%typeof", p.c("Msg.Region")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.addOne(namenew + newdata);
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
			}
			// ASKYBLOCK
			if (p.askyblock && this.isASkyBlockIsland(l)) {
				String rname = this.getASkyBlockIslandName(l);
				LimitedRegion freed = null;
				if (!nameold.equals("AIR")) {
					LimitedData lold = p.lm.getLimit(pl, l, nameold, olddata);
					olddata = lold.Data.get(0);
					if (p.lm.tocount.contains(nameold) && lold.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lold);
						if (already > 0) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", nameold + ":" + olddata).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								Location[] locs = getASkyBlockIslandLocations(l);
								r.removeOne(nameold + olddata, locs[0], locs[1]);
								freed = r;
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
				if (!namenew.equals("AIR")) {
					LimitedData lnew = p.lm.getLimit(pl, l, namenew, newdata);
					newdata = lnew.Data.get(0);
					if (p.lm.tocount.contains(namenew) && lnew.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lnew);
						if (already >= lnew.Limit && (!pl.hasPermission("nilimits.override.*") && !pl.hasPermission("nilimits.override." + namenew + ":" + newdata))) {
							pl.sendMessage(p.cp("Msg.Toomuch").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Island")));
							leaveasitis = false;
							if (freed != null) {
								freed.addOne(nameold + olddata);
								freed.storeToFile();
							}
						} else {
							pl.sendMessage(p.cp("Msg.Placed").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(lnew.Limit)).replace("%typeof", p.c("Msg.Island")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.addOne(namenew + newdata);
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
			}
			// ACIDISLAND
			if (p.acid && this.isAcidIsland(l)) {
				String rname = this.getAcidIslandName(l);
				LimitedRegion freed = null;
				if (!nameold.equals("AIR")) {
					LimitedData lold = p.lm.getLimit(pl, l, nameold, olddata);
					olddata = lold.Data.get(0);
					if (p.lm.tocount.contains(nameold) && lold.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lold);
						if (already > 0) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", nameold + ":" + olddata).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Island")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								Location[] locs = getAcidIslandLocations(l);
								r.removeOne(nameold + olddata, locs[0], locs[1]);
								freed = r;
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
				if (!namenew.equals("AIR")) {
					LimitedData lnew = p.lm.getLimit(pl, l, namenew, newdata);
					newdata = lnew.Data.get(0);
					if (p.lm.tocount.contains(namenew) && lnew.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lnew);
						if (already >= lnew.Limit && (!pl.hasPermission("nilimits.override.*") && !pl.hasPermission("nilimits.override." + namenew + ":" + newdata))) {
							pl.sendMessage(p.cp("Msg.Toomuch").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Island")));
							leaveasitis = false;
							if (freed != null) {
								freed.addOne(nameold + olddata);
								freed.storeToFile();
							}
						} else {
							pl.sendMessage(p.cp("Msg.Placed").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(lnew.Limit)).replace("%typeof", p.c("Msg.Island")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.addOne(namenew + newdata);
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
			}
			// PLOTSQUARED
			if (p.plotsquared && this.isPlotSquaredPlot(l)) {
				String rname = this.getPlotSquaredPlotName(l);
				LimitedRegion freed = null;
				if (!nameold.equals("AIR")) {
					LimitedData lold = p.lm.getLimit(pl, l, nameold, olddata);
					olddata = lold.Data.get(0);
					if (p.lm.tocount.contains(nameold) && lold.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lold);
						if (already > 0) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", nameold + ":" + olddata).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								Location[] locs = getPlotSquaredPlotLocations(l);
								r.removeOne(nameold + olddata, locs[0], locs[1]);
								freed = r;
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
				if (!namenew.equals("AIR")) {
					LimitedData lnew = p.lm.getLimit(pl, l, namenew, newdata);
					newdata = lnew.Data.get(0);
					if (p.lm.tocount.contains(namenew) && lnew.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lnew);
						if (already >= lnew.Limit && (!pl.hasPermission("nilimits.override.*") && !pl.hasPermission("nilimits.override." + namenew + ":" + newdata))) {
							pl.sendMessage(p.cp("Msg.Toomuch").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Plot")));
							leaveasitis = false;
							if (freed != null) {
								freed.addOne(nameold + olddata);
								freed.storeToFile();
							}
						} else {
							pl.sendMessage(p.cp("Msg.Placed").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(lnew.Limit)).replace("%typeof", p.c("Msg.Plot")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.addOne(namenew + newdata);
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
			}
			// PLOT ME PLOT
			if (p.plotme && this.isPlotMePlot(l)) {
				String rname = this.getPlotMePlotName(l);
				LimitedRegion freed = null;
				if (!nameold.equals("AIR")) {
					LimitedData lold = p.lm.getLimit(pl, l, nameold, olddata);
					olddata = lold.Data.get(0);
					if (p.lm.tocount.contains(nameold) && lold.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lold);
						if (already > 0) {
							pl.sendMessage(p.cp("Msg.Broke").replace("%1", nameold + ":" + olddata).replace("%2", Integer.toString(already - 1)).replace("%typeof", p.c("Msg.Plot")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.removeOne(nameold + olddata, null, null);
								freed = r;
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
				if (!namenew.equals("AIR")) {
					LimitedData lnew = p.lm.getLimit(pl, l, namenew, newdata);
					newdata = lnew.Data.get(0);
					if (p.lm.tocount.contains(namenew) && lnew.isValid()) {
						int already = p.lm.getAlready(l.getWorld().getName(), rname, lnew);
						if (already >= lnew.Limit && (!pl.hasPermission("nilimits.override.*") && !pl.hasPermission("nilimits.override." + namenew + ":" + newdata))) {
							pl.sendMessage(p.cp("Msg.Toomuch").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already)).replace("%typeof", p.c("Msg.Plot")));
							leaveasitis = false;
							if (freed != null) {
								freed.addOne(nameold + olddata);
								freed.storeToFile();
							}
						} else {
							pl.sendMessage(p.cp("Msg.Placed").replace("%1", namenew + ":" + newdata).replace("%2", Integer.toString(already + 1)).replace("%3", Integer.toString(lnew.Limit)).replace("%typeof", p.c("Msg.Plot")));
							if (p.lm.data.containsKey(l.getWorld().getName() + "." + rname)) {
								LimitedRegion r = p.lm.data.get(l.getWorld().getName() + "." + rname);
								r.addOne(namenew + newdata);
								r.storeToFile();
								p.lm.data.put(l.getWorld().getName() + "." + rname, r);
							}
						}
					}
				}
			}
			return leaveasitis;
		} catch (Exception ex) {
			p.plogger.warning(ex.getLocalizedMessage());
			ex.printStackTrace();
			// A failure reports true, so the change is left as it is, with any counts already
			// changed before the throw kept.
			return true;
		}
	}
	
	/**
	 * Wraps raw coordinates in a WorldEdit BlockVector so they can form the probe region used by
	 * the WorldGuard helpers below.
	 */
	public BlockVector convertToSk89qBV(double x, double y, double z) {
		return new BlockVector(x, y, z);
	}
	
	/**
	 * Builds a one-block cuboid at l under a fixed id and asks the world's region manager which
	 * regions overlap it. Any result means the block is in a region.
	 */
	public boolean isRegion(Location l) {
		BlockVector block = convertToSk89qBV(l.getX(), l.getY(), l.getZ());
		RegionContainer container = p.wgr.getRegionContainer();
		RegionManager regions = container.get(l.getWorld());
		ProtectedRegion test = new ProtectedCuboidRegion("NILIMITSTEMPREGION", block, block);
		ApplicableRegionSet set = regions.getApplicableRegions(test);
		if (set.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the same one-block probe as isRegion. The loop returns on its first pass, so with
	 * overlapping regions the name is whichever region the set yields first.
	 */
	public String getRegionName(Location l) {
		BlockVector block = convertToSk89qBV(l.getX(), l.getY(), l.getZ());
		RegionContainer container = p.wgr.getRegionContainer();
		RegionManager regions = container.get(l.getWorld());
		ProtectedRegion test = new ProtectedCuboidRegion("NILIMITSTEMPREGION", block, block);
		ApplicableRegionSet set = regions.getApplicableRegions(test);
		ProtectedRegion r;
		for (Iterator<ProtectedRegion> iterator = set.getRegions().iterator(); iterator.hasNext();) {
			r = iterator.next();
			return r.getId();
		}
		return "";
	}
	
	/**
	 * Turns the first matching region's minimum and maximum points into Locations in l's world.
	 * Both entries are null when no region matches.
	 */
	public Location[] getRegionLocations(Location l) {
		BlockVector block = convertToSk89qBV(l.getX(), l.getY(), l.getZ());
		RegionContainer container = p.wgr.getRegionContainer();
		RegionManager regions = container.get(l.getWorld());
		ProtectedRegion test = new ProtectedCuboidRegion("NILIMITSTEMPREGION", block, block);
		ApplicableRegionSet set = regions.getApplicableRegions(test);
		ProtectedRegion r;
		for (Iterator<ProtectedRegion> iterator = set.getRegions().iterator(); iterator.hasNext();) {
			r = iterator.next();
			Location loc[] = new Location[2];
			loc[0] = new Location(l.getWorld(), r.getMinimumPoint().getX(), r.getMinimumPoint().getY(), r.getMinimumPoint().getZ());
			loc[1] = new Location(l.getWorld(), r.getMaximumPoint().getX(), r.getMaximumPoint().getY(), r.getMaximumPoint().getZ());
			return loc;
		}
		return new Location[2];
	}
	
	/**
	 * Looks up a region by id in the named world and returns null if there is none. The region
	 * must be a ProtectedCuboidRegion, or the cast throws ClassCastException.
	 */
	public Selection getWESelection(String region, String world) {
		RegionContainer container = p.wgr.getRegionContainer();
		RegionManager regions = container.get(Bukkit.getWorld(world));
		ProtectedRegion rg = regions.getRegion(region);
		if (rg == null) {
			return null;
		}
		ProtectedCuboidRegion cuboid = (ProtectedCuboidRegion)rg;
		Vector pt1 = cuboid.getMinimumPoint();
		Vector pt2 = cuboid.getMaximumPoint();
		CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(world), pt1, pt2);
		return selection;
	}
	
	// ASKYBLOCK
	
	public boolean isASkyBlockIsland(Location l) {
		// Any island at l counts, regardless of who owns it.
		if (p.askyblockp.getGrid().getIslandAt(l) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The name comes from the island's minimum X and Z. Example: min X -200 and min Z 400 give
	 * ASKYBLOCKISLAND-200-400. Callers test isASkyBlockIsland first, because a null island would
	 * throw here.
	 */
	public String getASkyBlockIslandName(Location l) {
		return "ASKYBLOCKISLAND" + p.askyblockp.getGrid().getIslandAt(l).getMinX() + "-" + p.askyblockp.getGrid().getIslandAt(l).getMinZ();
	}
	
	/**
	 * The bounds are a square of protection size on each side of the island centre, from Y 0 to
	 * 255. Example: centre X 100, Z 100 with size 50 gives corners (50, 0, 50) and (150, 255,
	 * 150).
	 */
	public Location[] getASkyBlockIslandLocations(Location l) {
		Island is = p.askyblockp.getGrid().getIslandAt(l);
		Location lo = is.getCenter();
		Location los[] = new Location[2];
		los[0] = new Location(lo.getWorld(), lo.getX() - is.getProtectionSize(), 0.0D, lo.getZ() - is.getProtectionSize());
		los[1] = new Location(lo.getWorld(), lo.getX() + is.getProtectionSize(), 255D, lo.getZ() + is.getProtectionSize());
		return los;
	}
	
	// ACIDISLAND
	
	public boolean isAcidIsland(Location l) {
		// Same test against the AcidIsland grid.
		if (p.acidp.getGrid().getIslandAt(l) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Built like the ASkyBlock name, but with the ACIDISLAND prefix.
	 */
	public String getAcidIslandName(Location l) {
		return "ACIDISLAND" + p.acidp.getGrid().getIslandAt(l).getMinX() + "-" + p.acidp.getGrid().getIslandAt(l).getMinZ();
	}
	
	/**
	 * Same square-around-centre bounds as getASkyBlockIslandLocations, using the AcidIsland island
	 * type.
	 */
	public Location[] getAcidIslandLocations(Location l) {
		com.wasteofplastic.acidisland.Island is = p.acidp.getGrid().getIslandAt(l);
		Location lo = is.getCenter();
		Location los[] = new Location[2];
		los[0] = new Location(lo.getWorld(), lo.getX() - is.getProtectionSize(), 0.0D, lo.getZ() - is.getProtectionSize());
		los[1] = new Location(lo.getWorld(), lo.getX() + is.getProtectionSize(), 255D, lo.getZ() + is.getProtectionSize());
		return los;
	}
	
	public boolean isPlotSquaredPlot(Location l) {
		// A new PlotAPI is made on every call, and any plot found at l counts.
		PlotAPI api = new PlotAPI();
		if (api.getPlot(l) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getPlotSquaredPlotName(Location l) {
		PlotAPI api = new PlotAPI();
		// The plot id's x and y are joined with a dash. Example: id 3;-2 gives
		// PLOTSQUAREDPLOT3--2.
		return "PLOTSQUAREDPLOT" + Integer.toString(api.getPlot(l).getId().x) + "-" + Integer.toString(api.getPlot(l).getId().y);
	}
	
	/**
	 * Both bounds start at l. los[0] moves to any corner strictly below it in both X and Z, and
	 * los[1] to any corner strictly above it in both. Example: corners (0,0), (31,0), (0,31),
	 * (31,31) with l at X 10, Z 5 give (0, 0, 0) and (31, 255, 31). If l lies on an edge, the
	 * strict tests can leave l as a bound.
	 */
	public Location[] getPlotSquaredPlotLocations(Location l) {
		PlotAPI api = new PlotAPI();
		Plot plot = api.getPlot(l);
		Location los[] = new Location[2];
		los[0] = l;
		los[1] = l;
		for (com.intellectualcrafters.plot.object.Location lo : plot.getAllCorners()) {
			if ((lo.getX() < los[0].getBlockX()) && (lo.getZ() < los[0].getBlockZ())) {
				los[0] = new Location(l.getWorld(), lo.getX(), 0.0D, lo.getZ());
			}
			if ((lo.getX() > los[1].getBlockX()) && (lo.getZ() > los[1].getBlockZ())) {
				los[1] = new Location(l.getWorld(), lo.getX(), 255D, lo.getZ());
			}
		}
		return los;
	}
	
	public boolean isGriefClaim(Location l) {
		// Any claim found at l counts.
		if (p.griefp.dataStore.getClaimAt(l, false, null) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getGriefClaimName(Location l) {
		// The name comes from the lesser boundary corner's block X, Y and Z. Example: corner (10,
		// 0, -20) gives GRIEFPREVENTCLAIM10-0--20.
		Location loc = p.griefp.dataStore.getClaimAt(l, false, null).getLesserBoundaryCorner();
		return "GRIEFPREVENTCLAIM" + loc.getBlockX() + "-" + loc.getBlockY() + "-" + loc.getBlockZ();
	}
	
	public Location[] getGriefClaimLocations(Location l) {
		// The claim's lesser and greater boundary corners are returned as they are, in that order.
		Location los[] = new Location[] {
			p.griefp.dataStore.getClaimAt(l, false, null).getLesserBoundaryCorner(),
			p.griefp.dataStore.getClaimAt(l, false, null).getGreaterBoundaryCorner()
		};
		return los;
	}
	
	public boolean isPlotMePlot(Location l) {
		// Both PlotMe helpers pass straight through to p.pmm.
		return p.pmm.isPlotMePlot(l);
	}
	
	public String getPlotMePlotName(Location l) {
		return p.pmm.getPlotMePlotName(l);
	}
}
