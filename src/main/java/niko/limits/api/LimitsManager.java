/*
 * Loads item limit rules from the config "Limits" section and per-region counters from the file
 * section at limits.dh. It keeps both in memory and answers which rule, and which limit number,
 * applies to a block or to a material/data pair for a player. The rules sit in items and are
 * scanned in order, so the first match wins. Regions sit in data under "world.name" keys and are
 * also created on demand by getAlready and getDirtyAlready. It also builds the item stacks that
 * list rules and show a region's counts. addItem writes a new rule to config, saves it, then
 * rebuilds both collections from scratch.
 */
package niko.limits.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import niko.limits.Limits;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LimitsManager {

    private Limits limits;



    /**
     * Region counters keyed "world.regionName", for example "world.spawn". Both initRegions and
     * the lazy creation in getAlready/getDirtyAlready build keys this way, so callers must use the
     * same format.
     */
    public HashMap<String, LimitedRegion> data = new HashMap<>();
    // The "world.name" key of the area each player's info chest last showed; its sign recounts it.
    public HashMap<String, String> shown = new HashMap<>();
    /**
     * Rules in config key order; every getLimit overload returns on the first matching entry, so
     * with overlapping rules an earlier one hides a later one.
     */
    public List<LimitedItem> items = new ArrayList<>();
    /**
     * Material names read from "Tocount"; addItem appends to this list and writes it back into the
     * config before saving.
     */
    public List<String> tocount;
    /**
     * Substrings that isBreaker looks for in a name.
     */
    public List<String> advancednames;
    /**
     * Read with a default of false when the config has no "AdvancedBreakCheck" entry; nothing in
     * this class reads it afterwards.
     */
    public boolean advancedcheck = false;




    /**
     * Config values are read once here. Later config edits are only picked up through addItem,
     * which reloads them.
     */
    public LimitsManager(Limits p){
        limits = p;
        tocount = limits.getConfig().getStringList("Tocount");
        advancednames = limits.getConfig().getStringList("AdvancedBreakItems");
        advancedcheck = limits.getConfig().getBoolean("AdvancedBreakCheck", false);
        initItems();
        initRegions();
    }

    /**
     * Each child key of "Limits" becomes one rule, with that key as its tech name. Under it,
     * LIMITS maps group names to counts; for example "LIMITS.default: 10" and "LIMITS.vip: 50"
     * give the map {default=10, vip=50}.
     */
    public void initItems(){
        ConfigurationSection cs = limits.getConfig().getConfigurationSection("Limits");
        for(String k : cs.getKeys(false)){
            LimitedItem i = new LimitedItem();
            i.setTech(k);
            i.setMaterials(cs.getStringList(k + ".NAMES"));
            i.setDatas(cs.getIntegerList(k + ".DATA"));
            i.setWorlds(cs.getStringList(k + ".WORLDS"));
            for(String key : cs.getConfigurationSection(k + ".LIMITS").getKeys(false)){
                i.getLimits().put(key, cs.getInt(k + ".LIMITS." + key));
            }
            // Every rule ends up with a "default" entry, so the getLimit methods can unbox
            // get("default") to an int. A rule that names no default gets a limit of 0.
            if(!i.getLimits().containsKey("default")) i.getLimits().put("default", 0);
            items.add(i);
        }
    }

    /**
     * The file's top-level keys are world names and their children are region names. Each pair is
     * loaded into a LimitedRegion stored under "world.region".
     */
    public void initRegions(){
        ConfigurationSection cs = limits.dh.getFile();
        for(String key : cs.getKeys(false)){
            for(String k : cs.getConfigurationSection(key).getKeys(false)){
                LimitedRegion r = new LimitedRegion(limits);
                r.NAME = k;
                r.WORLD = key;
                r.loadFromFile();
                data.put(key + "." + k, r);
            }
        }
    }

    public LimitedRegion getRegion(String s){
        if(data.containsKey(s)) return data.get(s);
        return null;
    }

    /**
     * Every region first writes itself into the shared file section, and only then is that section
     * saved once, so the save has to come after the loop.
     */
    public void saveRegions(){
        for(String key : data.keySet()){
            data.get(key).storeToConfig();
        }
        limits.dh.save();
        limits.plogger.info("Saved region data to a file.");
    }

    /**
     * Turns a held item into a new rule keyed by material name plus durability. For example, STONE
     * with durability 1 becomes "Limits.STONE1" with NAMES [STONE], DATA [1], WORLDS [all] and a
     * default limit of 100. An existing rule with that key is overwritten.
     */
    public void addItem(ItemStack i)
    {
        final String name = i.getType().toString();
        final int durability = i.getDurability();
        if(!tocount.contains(name)){
            tocount.add(name);
            limits.getConfig().set("Tocount", tocount);
        }
        // Double-brace initialisers: anonymous ArrayList subclasses, each holding the single
        // value.
        limits.getConfig().set("Limits." + name + durability + ".NAMES", new ArrayList<String>() {{
            add(name);
        }});
        limits.getConfig().set("Limits." + name + durability + ".DATA", new ArrayList<Integer>() {{
            add(durability);
        }});
        limits.getConfig().set("Limits." + name + durability + ".WORLDS", new ArrayList<String>() {{
            add("all");
        }});
        limits.getConfig().set("Limits." + name + durability + ".LIMITS.default", 100);
        limits.saveConfig();

        // Rebuilds every rule and region from the saved config and file. LimitedRegion objects
        // that callers obtained before this call are no longer the ones in data.
        tocount = limits.getConfig().getStringList("Tocount");
        items = new ArrayList<>();
        data = new HashMap<>();
        initItems();
        initRegions();
    }

    /**
     * One display stack per rule, in the same order as items.
     */
    public List<ItemStack> getLimitsAsItemStack(Player pl){
        List<ItemStack> i = new ArrayList<>();
        for(LimitedItem li : items){
            i.add(getItemStackFromLimitedItem(li, pl));
        }
        return i;
    }

    /**
     * Location providers are tried in a fixed order, and the first that claims the location picks
     * both the region and the label text. Plain regions are checked without any enabled flag. The
     * list comes back empty when nothing matches or when the matched region has no entry in data
     * yet.
     */
    public List<ItemStack> getLimitedRegionAsItemStack(Player pl){

        LimitedRegion r = null;

        List<ItemStack> i = new ArrayList<>();
        Location loc = pl.getLocation();

        String type = limits.c("Msg.Region");

        String world = loc.getWorld().getName();

        if(limits.gListener.isRegion(loc)) {
            r = data.get(world + "." + limits.gListener.getRegionName(loc));
        } else if(limits.askyblock && limits.gListener.isASkyBlockIsland(loc)){
            r = data.get(world + "." + limits.gListener.getASkyBlockIslandName(loc));
            type = limits.c("Msg.Island");
        } else if(limits.acid && limits.gListener.isAcidIsland(loc)){
            r = data.get(world + "." + limits.gListener.getAcidIslandName(loc));
            type = limits.c("Msg.Island");
        } else if(limits.plotme && limits.gListener.isPlotMePlot(loc)){
            r = data.get(world + "." + limits.gListener.getPlotMePlotName(loc));
            type = limits.c("Msg.Plot");
        } else if(limits.plotsquared && limits.gListener.isPlotSquaredPlot(loc)){
            r = data.get(world + "." + limits.gListener.getPlotSquaredPlotName(loc));
            type = limits.c("Msg.Plot");
        } else if(limits.griefprevent && limits.gListener.isGriefClaim(loc)){
            r = data.get(world + "." + limits.gListener.getGriefClaimName(loc));
            type = limits.c("Msg.Plot");
        }

        if(r != null) {
            // Remembers which area this player's chest is showing, so the sign can act on it
            // later.
            shown.put(pl.getName(), r.WORLD + "." + r.NAME);
            for (LimitedItem li : items) {
                // The counter key joins each rule's first material and first data value, for
                // example "STONE" and 1 give "STONE1", matching the key getAlready reads.
                i.add(getInfoItemStack(li.getMaterials(), li.getDatas(), r.getItem(li.getMaterials().get(0) + li.getDatas().get(0)), pl));
            }
            // The sign is always added last, after one stack per rule.
            i.add(getInfoSign(r, type, pl));
            return i;
        }

        return i;
    }

    /**
     * Fills %name, %world and %type in each sign lore line; players with nilimits.reset also get
     * the admin lore lines.
     */
    private ItemStack getInfoSign(LimitedRegion r, String type, Player pl){
        ItemStack i = new ItemStack(Material.SIGN);
        ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(limits.c("Info.SignName"));
        List<String> li = limits.cl("Info.SignLore");
        List<String> lore = new ArrayList<>();

        for(String s : li){
            s = s.replace("%name", r.NAME);
            s = s.replace("%world", r.WORLD);
            s = s.replace("%type", type);
            lore.add(s);
        }

        if(pl.hasPermission("nilimits.reset")){
            lore.addAll(limits.cl("Info.AdminLore"));
        }

        meta.setLore(lore);
        i.setItemMeta(meta);
        return i;
    }

    /**
     * Icon for one rule inside a region view; already is the region's current count and replaces
     * %current.
     */
    private ItemStack getInfoItemStack(List<String> name, List<Integer> data, int already, Player pl){
        Material mat = Material.getMaterial(name.get(0));
        ItemStack i = new ItemStack(mat);
        // A -1 in the data list marks a wildcard, so durability is set from the first data value
        // only when no wildcard is present.
        if(!data.contains(-1)) {
            i.setDurability(data.get(0).shortValue());
        }
        ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(limits.c("Info.Name").replace("%name", name.get(0)));

        List<String> li = limits.cl("Info.Lore");
        String limit = Integer.toString(getLimit(pl, name, data).Limit);
        // The per-item override permission is built from the first entries, for example
        // "nilimits.override.STONE:1". Holding it, or the "*" form, shows the infinity text in
        // place of the number.
        if(pl.hasPermission("nilimits.override." + name.get(0) + ":" + data.get(0)) || pl.hasPermission("nilimits.override.*")) limit = limits.c("View.Infinity");
        List<String> lore = new ArrayList<>();

        for(String s : li){
            // Builds comma-separated lists, for example materials [STONE, DIRT] become "STONE,
            // DIRT" and data [1, 2] become "1, 2".
            String mats = "";
            for(String n : name){
                mats = mats + n;
                if((name.indexOf(n) + 1) < name.size()){
                    mats = mats + ", ";
                }
            }
            String da = "";
            for(int n : data){
                da = da + n;
                if((data.indexOf(n) + 1) < data.size()){
                    da = da + ", ";
                }
            }
            s = s.replace("%material", mats);
            s = s.replace("%data", da);
            s = s.replace("%limit", limit);
            s = s.replace("%current", Integer.toString(already));
            lore.add(s);
        }

        meta.setLore(lore);
        i.setItemMeta(meta);
        return i;
    }

    /**
     * Icon for one rule in the overall list, named after the rule's tech key and not after its
     * material.
     */
    private ItemStack getItemStackFromLimitedItem(LimitedItem li, Player pl){
        Material mat = Material.getMaterial(li.getMaterials().get(0));
        ItemStack i = new ItemStack(mat);
        if(!li.getDatas().contains(-1)) {
            i.setDurability(li.getDatas().get(0).shortValue());
        }
        ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(limits.c("View.Name").replace("%name", li.getTech()));

        List<String> list = limits.cl("View.Lore");
        String limit = Integer.toString(getLimit(pl, li.getMaterials(), li.getDatas()).Limit);
        if(pl.hasPermission(li.getPermission()) || pl.hasPermission("nilimits.override.*")) limit = limits.c("View.Infinity");
        // Colour-coded world list: [world, nether] becomes "&eworld&8, &enether" before it is
        // passed through limits.f.
        String worlds = "&e" + String.join("&8, &e", li.getWorlds());
        List<String> lore = new ArrayList<>();

        for(String s : list){
            String materials = String.join(", ", li.getMaterials());
            String dat = "";
            for(int n : li.getDatas()){
                dat = dat + n;
                if((li.getDatas().indexOf(n) + 1) < li.getDatas().size()){
                    dat = dat + ", ";
                }
            }

            s = s.replace("%material", materials);
            s = s.replace("%data", dat);
            s = s.replace("%world", limits.f(worlds));
            s = s.replace("%limit", limit);
            lore.add(s);
        }

        meta.setLore(lore);
        i.setItemMeta(meta);
        return i;
    }

    /**
     * Checks material, then data (an exact match or the -1 wildcard), then world (by name or
     * "all"). It returns only the default limit, with no group lookup. A Limit of -1 means no rule
     * matched.
     */
    public LimitedData getLimit(Block b) {
        LimitedData l = new LimitedData();
        l.Data.add((int) b.getData());
        l.Type.add(b.getType().toString());
        l.Limit = -1;

        for (LimitedItem i : items) {
            if (i.getMaterials().contains(b.getType().toString())){
                if(i.getDatas().contains((int) b.getData()) || i.getDatas().contains(-1)) {
                    if (i.getWorlds().contains(b.getLocation().getWorld().getName()) || i.getWorlds().contains("all")) {
                        l.Limit = i.getLimits().get("default");
                        // For a wildcard rule Data becomes, for example, [3, -1], while Type keeps
                        // only the block's own material.
                        if (i.getDatas().contains(-1)) l.Data.add(-1);
                        return l;
                    }
                }
            }
        }

        return l;
    }

    /**
     * Checks the world first, then material and data. On a match, the rule's own material and data
     * lists replace the block's, so the counter key built from their first entries is the same for
     * every block that rule covers.
     */
    public LimitedData getLimit(Player pl, Block b) {
        LimitedData l = new LimitedData();
        l.Data.add((int) b.getData());
        l.Type.add(b.getType().toString());
        l.Limit = -1;

        for (LimitedItem i : items) {
            if (i.getDatas().contains(-1)) l.Data.add(-1);
            if(i.getWorlds().contains(b.getWorld().getName()) || i.getWorlds().contains("all")) {
                boolean hasall = true;
                if (!i.getMaterials().contains(b.getType().toString())) hasall = false;
                if ((!i.getDatas().contains((int) b.getData()) && !i.getDatas().contains(-1))) hasall = false;
                if (hasall) {
                    l.Data = i.getDatas();
                    l.Type = i.getMaterials();
                    l.Limit = i.getLimits().get("default");

                    // When Vault is enabled, a LIMITS entry named after the player's primary group
                    // replaces the default; for example {default=10, vip=50} gives a vip player
                    // 50.
                    if (limits.vault && limits.permission.getPrimaryGroup(pl) != null && i.getLimits().containsKey(limits.permission.getPrimaryGroup(pl))) {
                        l.Limit = i.getLimits().get(limits.permission.getPrimaryGroup(pl));
                    }

                    return l;
                }
            }
        }
        return l;
    }

    /**
     * Same matching as the list overload, restricted to rules whose worlds include the location's
     * world or "all"; here each of Type and Data holds a single value.
     */
    public LimitedData getLimit(Player pl, Location loc, String name, int data) {
        LimitedData l = new LimitedData();
        l.Data.add(data);
        l.Type.add(name);
        l.Limit = -1;

        for (LimitedItem i : items) {
            if(i.getWorlds().contains(loc.getWorld().getName()) || i.getWorlds().contains("all")) {
                boolean hasall = true;
                for (String s : l.Type) {
                    if (!i.getMaterials().contains(s)) {
                        hasall = false;
                        break;
                    }
                }
                if (!i.getDatas().contains(-1)) {
                    for (int d : l.Data) {
                        if (!i.getDatas().contains(d)) {
                            hasall = false;
                            break;
                        }
                    }
                }

                if (!hasall) continue;

                l.Data = i.getDatas();
                l.Type = i.getMaterials();
                l.Limit = i.getLimits().get("default");

                if (limits.vault && limits.permission.getPrimaryGroup(pl) != null && i.getLimits().containsKey(limits.permission.getPrimaryGroup(pl))) {
                    l.Limit = i.getLimits().get(limits.permission.getPrimaryGroup(pl));
                }

                return l;
            }
        }

        return l;
    }

    /**
     * Same as the location overload but with no world check, so the first rule covering the
     * material and data matches in any world.
     */
    public LimitedData getLimit(Player pl, String name, int data) {
        LimitedData l = new LimitedData();
        l.Data.add(data);
        l.Type.add(name);
        l.Limit = -1;

        for (LimitedItem i : items) {
                boolean hasall = true;
                for (String s : l.Type) {
                    if (!i.getMaterials().contains(s)) {
                        hasall = false;
                        break;
                    }
                }
                if (!i.getDatas().contains(-1)) {
                    for (int d : l.Data) {
                        if (!i.getDatas().contains(d)) {
                            hasall = false;
                            break;
                        }
                    }
                }

                if (!hasall) continue;

                l.Data = i.getDatas();
                l.Type = i.getMaterials();
                l.Limit = i.getLimits().get("default");

                if (limits.vault && limits.permission.getPrimaryGroup(pl) != null && i.getLimits().containsKey(limits.permission.getPrimaryGroup(pl))) {
                    l.Limit = i.getLimits().get(limits.permission.getPrimaryGroup(pl));
                }

                return l;
        }

        return l;
    }

    /**
     * A rule matches only if it contains every given material and, unless it holds -1, every given
     * data value. On a match the returned lists are the rule's, not the ones passed in.
     */
    public LimitedData getLimit(Player pl, List<String> type, List<Integer> data) {
        LimitedData l = new LimitedData();
        l.Data = data;
        l.Type = type;
        l.Limit = -1;

        for (LimitedItem i : items) {

            boolean hasall = true;
            for (String s : l.Type) {
                if (!i.getMaterials().contains(s)) {
                    hasall = false;
                    break;
                }
            }
            if (!i.getDatas().contains(-1)) {
                for (int d : l.Data) {
                    if (!i.getDatas().contains(d)) {
                        hasall = false;
                        break;
                    }
                }
            }

            if (!hasall) continue;

            l.Data = i.getDatas();
            l.Type = i.getMaterials();
            l.Limit = i.getLimits().get("default");

            if (limits.vault && limits.permission.getPrimaryGroup(pl) != null && i.getLimits().containsKey(limits.permission.getPrimaryGroup(pl))) {
                l.Limit = i.getLimits().get(limits.permission.getPrimaryGroup(pl));
            }

            return l;
        }
        return l;
    }

    /**
     * Returns the stored count under the key of the first type plus first data, for example
     * "STONE1". An unknown "world.region" key is first created as an empty region and stored, and
     * the call then returns 0.
     */
    public int getAlready(String world, String region, LimitedData l){
        if(data.containsKey(world + "." + region)){
            LimitedRegion lr = data.get(world + "." + region);
            return lr.getItem(l.Type.get(0) + l.Data.get(0));

        } else {
            LimitedRegion r = new LimitedRegion(limits);
            r.NAME = region;
            r.WORLD = world;
            r.getItem(l.Type.get(0) + l.Data.get(0));
            data.put(world + "." + region, r);
        }

        return 0;
    }

    /**
     * Same lookup and lazy creation as getAlready, but it reads getDirtyItem for the count.
     */
    public int getDirtyAlready(String world, String region, LimitedData l){
        if(data.containsKey(world + "." + region)){
            LimitedRegion lr = data.get(world + "." + region);
            return lr.getDirtyItem(l.Type.get(0) + l.Data.get(0));

        } else {
            LimitedRegion r = new LimitedRegion(limits);
            r.NAME = region;
            r.WORLD = world;
            r.getDirtyItem(l.Type.get(0) + l.Data.get(0));
            data.put(world + "." + region, r);
        }

        return 0;
    }

    /**
     * Substring test, for example "DIAMOND_PICKAXE" matches the entry "PICKAXE". An empty list
     * always returns false.
     */
    public boolean isBreaker(String s){
        for(String t : advancednames) if(s.contains(t)) return true;
        return false;
    }

}
