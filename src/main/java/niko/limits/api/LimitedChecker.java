/*
 * Regions are queued by add, optionally with a player who is told the results, or all together by
 * reCheck, which also turns on progress messages to holders of nilimits.recount. The poller
 * scheduled by the constructor takes one key per cycle. A follow-up main-thread task scans every
 * block between the region's corners and tallies each configured item, and a further task writes
 * those tallies into the region and stores it. CountResult carries the tallies between the tasks,
 * one entry per item keyed by getTech. The queue, requester map and flags are static, so each
 * instance constructed schedules its own poller working on the same queue.
 */
package niko.limits.api;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import niko.limits.Limits;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Recounts limited blocks for regions queued as "world.name" keys, one region at a time. A sync
 * task picks the next key every delay ticks, counts in a later main-thread task, since the world is
 * read there, then applies the results. All queue state is static and shared.
 */
public class LimitedChecker {

    /**
     * add moves an already queued key to the tail instead of storing it twice.
     */
    public static List<String> awaitables = new ArrayList<>(); // Regions awaiting recount, processed one at a time.
    /**
     * Maps a region key to the first player who asked for it; the entry is removed when that
     * region's results are applied.
     */
    private static HashMap<String, Player> checkers = new HashMap<>();
    private Limits p;
    /**
     * True during a full recount started by reCheck. Cleared when the poller finds the queue empty
     * and no region counting.
     */
    private static boolean admintask = false;
    /**
     * Set from the moment a key is picked until its results are applied or a failure is caught;
     * while set, the poller picks nothing.
     */
    private static boolean counting = false;
    /**
     * Region count captured when reCheck starts; progress is this minus the keys still queued.
     */
    private static int fixedsize = 0;
    /**
     * 40 ticks, or 2 seconds at 20 ticks per second; calcTime uses it to estimate the remaining
     * time.
     */
    private static final int delay = 40;

    public LimitedChecker(Limits plugin) {
        p = plugin;
        // The first poll runs 40 ticks after construction, then every 40 ticks.
        org.bukkit.Bukkit.getScheduler().scheduleSyncRepeatingTask(p, new awaitRegionCheck(), delay, delay);
    }

    /**
     * For example, with queue [a, b], add(a) leaves [b, a].
     */
    public void add(String region) {
        if (awaitables.contains(region)) {
            awaitables.remove(region);
        }
        awaitables.add(region);
    }

    /**
     * A player is recorded only if none is stored for that region, so a later requester is not
     * notified while the first request is pending.
     */
    public void add(String region, Player pl) {
        if (awaitables.contains(region)) {
            awaitables.remove(region);
        }
        awaitables.add(region);
        if (!checkers.containsKey(region)) {
            checkers.put(region, pl);
        }
    }

    /**
     * A second call during a full recount only tells admins it is running and enqueues nothing.
     */
    public void reCheck() {
        if (admintask) {
            for (Player pl : getAdmins()) {
                pl.sendMessage(p.cp("Msg.Calc.Running"));
            }
            return;
        } else {
            admintask = true;
        }
        // Keys are built as world.name to match the first-dot split in the poller.
        for (LimitedRegion rg : p.lm.data.values()) {
            add(rg.WORLD + "." + rg.NAME);
        }
        // Counts every known region, e.g. 25, even if other keys were already queued before this
        // call.
        fixedsize = p.lm.data.size();
        for (Player pl : getAdmins()) {
            // Estimate in minutes for the whole queue, e.g. 30 keys × 40 ticks / 20 / 60 = 1.0.
            pl.sendMessage(p.cp("Msg.Calc.Init").replace("%count", String.valueOf(fixedsize)).replace("%time", String.valueOf(calcTime())));
        }
    }

    private class awaitRegionCheck implements Runnable {

        private String w;
        private String reg;

        @Override
        public void run() {
            try {
                // One region at a time: a key is taken only when none is being counted.
                if (awaitables.size() > 0 && !counting) {

                    // Keys leave from the head, so regions are counted in queue order.
                    final String regionKey = awaitables.get(0);
                    awaitables.remove(0);
                    counting = true;
                    // Split at the first dot, so "world.spawn.a" gives world "world" and region
                    // "spawn.a". The fields w and reg are reused per pick, and counting keeps the
                    // next pick from replacing w while the count still reads it.
                    w = regionKey.substring(0, regionKey.indexOf("."));
                    reg = regionKey.substring(regionKey.indexOf(".") + 1);
                    // Counting runs in its own later main-thread task rather than inside the poll.
                    org.bukkit.Bukkit.getScheduler().scheduleSyncDelayedTask(p, new Runnable() {

                        @Override
                        public void run() {
                            // Looks the region up by its full world.name key.
                            final LimitedRegion rg = p.lm.getRegion(regionKey);
                            final CountResult result;
                            try {
                                result = countBlocksByScan(rg);
                            } catch (Exception e) {
                                // A region gone since it was queued, or a failed count, must not
                                // keep counting set, or no later region would be picked.
                                counting = false;
                                p.getLogger().warning("niLimits threw an exception!\n");
                                e.printStackTrace();
                                return;
                            }
                            // Results are applied in a further task scheduled after the count
                            // finishes.
                            org.bukkit.Bukkit.getScheduler().scheduleSyncDelayedTask(p, new Runnable() {

                                @Override
                                public void run() {
                                    List<CountResult.Count> counts = result.get();
                                    Player checker = null;
                                    // The requester entry is cleared, so a later recount needs a
                                    // fresh request to notify anyone.
                                    if (checkers.containsKey(regionKey)) {
                                        checker = checkers.get(regionKey);
                                        checkers.remove(regionKey);
                                    }
                                    for (CountResult.Count countEntry : counts) {

                                        for (String type : countEntry.item.getMaterials()) {
                                            for (int meta : countEntry.item.getDatas()) {
                                                // The key is the material joined directly to the
                                                // data value, e.g. STONE and 1 give STONE1, and
                                                // every such combination gets the item's total
                                                // count.
                                                rg.set(type + meta, countEntry.count);
                                            }
                                        }
                                        // During a full recount every admin gets one message per
                                        // item.
                                        if (admintask) {
                                            for (Player pl : getAdmins()) {
                                                pl.sendMessage(p.cp("Msg.Calc.Region").replace("%names", countEntry.item.nameString()).replace("%datas", countEntry.item.dataString()).replace("%name", reg).replace("%world", w).replace("%howmuch", String.valueOf(countEntry.count)));
                                            }
                                        }
                                        // The requester is messaged only if still online when
                                        // results arrive.
                                        if (checker != null && checker.isOnline()) {
                                            checker.sendMessage(p.cp("Msg.Calc.Region").replace("%names", countEntry.item.nameString()).replace("%datas", countEntry.item.dataString()).replace("%name", reg).replace("%world", w).replace("%howmuch", String.valueOf(countEntry.count)));
                                        }
                                    }
                                    // Stored once all item counts are set; counting is cleared
                                    // afterwards so the next poll can pick a key.
                                    rg.storeToFile();
                                    counting = false;
                                    // Progress is reported every tenth finished region, e.g. with
                                    // fixedsize 25 and 15 keys left, 10 are done and a message is
                                    // sent.
                                    if (admintask && ((fixedsize - awaitables.size())) % 10 == 0) {
                                        for (Player pl : getAdmins()) {
                                            pl.sendMessage(p.cp("Msg.Calc.Progress").replace("%progress", String.valueOf(fixedsize - awaitables.size())).replace("%total", String.valueOf(fixedsize)).replace("%time", String.valueOf(calcTime())));
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else if (admintask && !counting) {
                    // The queue is empty and nothing is counting, so the full recount has
                    // finished; clearing admintask lets reCheck start again.
                    for (Player pl : getAdmins()) {
                        pl.sendMessage(p.cp("Msg.Calc.Complete"));
                    }
                    admintask = false;
                } else {
                    // Either nothing is queued or a region is still being counted.
                    return;
                }
            } catch (Exception e) {
                // Clears the flag set just before the split; a key without a dot makes indexOf
                // return -1 and substring throw, which lands here.
                counting = false;
                p.getLogger().warning("niLimits threw an exception!\n");
                e.printStackTrace();
            }

        }

        @Deprecated
        private CountResult countBlocks(LimitedRegion region) {
            Collection<? extends Player> players = org.bukkit.Bukkit.getOnlinePlayers();
            Player pl = null;
            for (Player player : players) {
                pl = player;
                break;
            }
            com.sk89q.worldedit.EditSession s = null;
            WorldEditPlugin wep = (WorldEditPlugin) org.bukkit.Bukkit.getPluginManager().getPlugin("WorldEdit");
            CountResult result = new CountResult();
            // Each item's material:data pairs are deduplicated and joined with commas, e.g. STONE
            // with data 0 and 1 gives STONE:0,STONE:1.
            for (LimitedItem item : p.lm.items) {
                List<String> pairs = new ArrayList<>();
                String tocount = "";
                for (String material : item.getMaterials()) {
                    for (int num : item.getDatas()) {
                        String pair = material + ":" + num;
                        if (!pairs.contains(pair)) {
                            pairs.add(pair);
                        }
                    }
                }
                for (String pair : pairs) {
                    tocount += pair;
                    if ((pairs.indexOf(pair)) + 1 < pairs.size()) {
                        tocount += ",";
                    }
                }
                try {
                    // When the region cannot have a region, the tallies gathered so far are
                    // returned and later items are skipped.
                    if (region.canHaveRegion()) {
                        ProtectedCuboidRegion wgrg = region.getRegion();
                        Vector pt1 = wgrg.getMinimumPoint();
                        Vector pt2 = wgrg.getMaximumPoint();
                        com.sk89q.worldedit.bukkit.selections.CuboidSelection sel = new com.sk89q.worldedit.bukkit.selections.CuboidSelection(org.bukkit.Bukkit.getWorld(w), pt1, pt2);
                        com.sk89q.worldedit.world.World world = sel.getRegionSelector().getRegion().getWorld();
                        s = com.sk89q.worldedit.WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, -1);
                        com.sk89q.worldedit.regions.CuboidRegion crg = new com.sk89q.worldedit.regions.CuboidRegion(world, sel.getNativeMinimumPoint(), sel.getNativeMaximumPoint());
                        Set<com.sk89q.worldedit.blocks.BaseBlock> searchBlocks = com.sk89q.worldedit.WorldEdit.getInstance().getBlocks(wep.wrapPlayer(pl), tocount, true);
                        result.add(item, s.countBlocks(crg, searchBlocks));

                    } else {
                        return result;
                    }
                } catch (com.sk89q.worldedit.WorldEditException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Each item gets a key made of every material:data pair followed by a space, e.g. STONE
         * and DIRT with data -1 give "STONE:-1 DIRT:-1 ". A block counts toward an item when that
         * key contains its TYPE:-1 or its TYPE:data pair, so -1 matches any data value.
         */
        private CountResult countBlocksByScan(LimitedRegion region) {
            Location loc1 = region.smaller;
            Location loc2 = region.bigger;
            CountResult result = new CountResult();
            HashMap<String, Integer> countsByKey = new HashMap<>();
            HashMap<String, LimitedItem> itemsByKey = new HashMap<>();
            for (LimitedItem item : p.lm.items) {
                String fullpair = "";
                for (String material : item.getMaterials()) {
                    for (int num : item.getDatas()) {
                        String pair = material + ":" + num;
                        fullpair += pair + " ";
                    }
                }
                countsByKey.put(fullpair, 0);
                itemsByKey.put(fullpair, item);
            }
            // Returns an empty result when either corner is missing or the product of the
            // coordinate differences exceeds 100,000,000. The cast to long keeps the
            // multiplication from overflowing int.
            if (loc1 == null || loc2 == null || ((long) Math.abs(loc2.getBlockX() - loc1.getBlockX())
                    * Math.abs(loc2.getBlockY() - loc1.getBlockY())
                    * Math.abs(loc2.getBlockZ() - loc1.getBlockZ())) > 100000000) {
                return result;
            }
            // The world is looked up by the name taken from the region key.
            org.bukkit.World world = org.bukkit.Bukkit.getWorld(w);
            List<String> keys = new ArrayList<>(countsByKey.keySet());
            // Bounds are inclusive and expect smaller to be at or below bigger on each axis;
            // otherwise the loop runs zero times.
            for (int x = loc1.getBlockX(); x <= loc2.getBlockX(); ++x) {
                for (int y = loc1.getBlockY(); y <= loc2.getBlockY(); ++y) {
                    for (int z = loc1.getBlockZ(); z <= loc2.getBlockZ(); ++z) {
                        Block b = world.getBlockAt(x, y, z);
                        String prefix = b.getType().toString() + ":";
                        String anyData = prefix + "-1";
                        // Uses the block's legacy data byte for the exact match.
                        String withData = prefix + String.valueOf(b.getData());
                        for (String key : keys) {
                            if (key.contains(anyData + " ") || key.contains(withData + " ")) {
                                countsByKey.put(key, countsByKey.get(key) + 1);
                            }
                        }
                    }
                }
            }
            // Every item is added, including those with zero matches, so their stored counts are
            // reset to 0.
            for (Map.Entry<String, Integer> e : countsByKey.entrySet()) {
                result.add(itemsByKey.get(e.getKey()), e.getValue());
            }

            return result;
        }
    }

    /**
     * Tallies are held per item tech name, so adding a second item with the same tech replaces the
     * first.
     */
    public class CountResult {

        private HashMap<String, LimitedItem> itemsByTech = new HashMap<>();
        private HashMap<String, Integer> countsByTech = new HashMap<>();

        public class Count {

            public LimitedItem item;
            public int count;
        }

        public void add(LimitedItem i, int count) {
            itemsByTech.put(i.getTech(), i);
            countsByTech.put(i.getTech(), count);
        }

        /**
         * Entries come back in HashMap order, not in the order the items were added.
         */
        public List<Count> get() {
            List<Count> counts = new ArrayList<>();
            for (String s : itemsByTech.keySet()) {
                Count countEntry = new Count();
                countEntry.count = countsByTech.get(s);
                countEntry.item = itemsByTech.get(s);
                counts.add(countEntry);
            }
            return counts;
        }
    }

    /**
     * Collects every online player holding nilimits.recount, fresh on each call.
     */
    private List<Player> getAdmins() {
        List<Player> admins = new ArrayList<>();
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (pl.hasPermission("nilimits.recount")) {
                admins.add(pl);
            }
        }
        return admins;
    }

    /**
     * Minutes left at one region per delay, ignoring any count already running.
     */
    private double calcTime() {
        double size = awaitables.size();
        double ticks = delay;
        return size * ticks / 20D / 60D;
    }
}
