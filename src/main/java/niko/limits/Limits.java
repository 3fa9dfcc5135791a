/*
 * Bootstraps the plugin on a Bukkit server. Field initializers build the listeners, the config and
 * language handlers and the API objects; onEnable then registers commands and events, probes
 * optional plugins and records a flag and a typed reference for each one found, and finally loads
 * the config, language and data files. The caption helpers read text from the language file or
 * from config.yml and translate '&' color codes. When a key is missing they return a visible
 * placeholder and log a warning. Other classes reach shared state through the public fields and
 * the static lc, which is set only once onEnable has passed its PluginEnabled check.
 */
package niko.limits;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.wasteofplastic.acidisland.ASkyBlock;
import com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.milkbowl.vault.permission.Permission;

import niko.limits.api.LimitedChecker;
import niko.limits.api.LimitedWEHook;
import niko.limits.api.LimitsManager;
import niko.limits.api.PlotMeMethods;
import niko.limits.configuration.ConfigurationHandler;
import niko.limits.configuration.ConfigurationManager;
import niko.limits.configuration.LanguageConfiguration;
import niko.limits.does.ConfigCreator;
import niko.limits.listeners.CommandListener;
import niko.limits.listeners.GlobalListener;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Limits extends JavaPlugin {

    /**
     * Read from the plugin descriptor when the object is built; the version field at the bottom is
     * derived from it.
     */
    private final PluginDescriptionFile pdf = this.getDescription();

    // General handlers

    public final CommandListener commandListener = new CommandListener(this);
    public final GlobalListener gListener = new GlobalListener(this);
    public final ConfigCreator configCreator = new ConfigCreator(this);
    public final LanguageConfiguration langh = new LanguageConfiguration(this);
    /**
     * Java runs field initializers in textual order, so cfmgr must stay above dh, which is fetched
     * from it by file name; moved below, cfmgr would still be null when dh is initialized.
     */
    public ConfigurationManager cfmgr = new ConfigurationManager(this);

    public final ConfigurationHandler dh = cfmgr.getConfig("data.yml");

    // General API handlers

    public final LimitsManager lm = new LimitsManager(this);
    public final LimitedWEHook lweh = new LimitedWEHook(this);
    /**
     * Static and null until onEnable assigns it, so code that runs before enable cannot use it.
     * Its constructor also schedules the recount poller.
     */
    public static LimitedChecker lc;
    /**
     * Set only when setupPlotMe succeeds; null in every other case.
     */
    public PlotMeMethods pmm;

    // Plugin logger

    final public Logger plogger = this.getLogger();

    // Vault integration

    public Permission permission;
    /**
     * Written only by setupPermissions; true only when Vault is installed and a Permission
     * provider is registered.
     */
    public boolean vault = false;

    /**
     * Each hook flag below is written only by its setup method and stays false when that hook is
     * switched off in config.
     */
    public boolean plotsquared = false;
    public boolean plotme = false;
    public boolean askyblock = false;
    public boolean acid = false;
    public boolean griefprevent = false;
    /**
     * Typed with the acidisland package's ASkyBlock, while askyblockp uses the askyblock package
     * class of the same simple name, so the two imports do not clash.
     */
    public ASkyBlock acidp;
    public com.wasteofplastic.askyblock.ASkyBlock askyblockp;
    public GriefPrevention griefp;
    public PlotMe_CorePlugin plotmep;
    /**
     * Assigned near the end of onEnable; null when WorldGuard is absent or not a WorldGuardPlugin.
     */
    public WorldGuardPlugin wgr;
    // Config
    public boolean debug = getConfig().getBoolean("debug", false);
    /**
     * Like debug, read once from getConfig while the object is built; the reloadConfig call in
     * onEnable does not change either field.
     */
    public boolean perworld = getConfig().getBoolean("Hooks.WorldBased", false);
    // Executed on plugin enable.

    @Override
    public void onEnable() {
        // <editor-fold defaultstate="collapsed" desc="Plugin logic">
        if (!getConfig().getBoolean("PluginEnabled")) {
            // getBoolean defaults to false, so a missing PluginEnabled key also disables the
            // plugin; the early return leaves commands unbound and lc null.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        PluginManager pm = getServer().getPluginManager();

        // Both command names share one executor, so they behave the same.
        getCommand("nl").setExecutor(commandListener);
        getCommand("nilimits").setExecutor(commandListener);

        // Created before the hooks so the recount poller is scheduled on every enabled start,
        // whichever optional plugins exist.
        lc = new LimitedChecker(this);
        pm.registerEvents(gListener, this);

        
        
        // Hook into plugins
        if (!setupPermissions()) {
            // setupPermissions has already left vault false, so the rest of enable still runs
            // without Vault.
            plogger.warning("[NILIMITS] WARNING! VAULT NOT FOUND! SOME PLUGIN METHODS MIGHT NOT WORK PROPERLY!");
        }
        // PlotSquared
        if (setupPlotSquared()) {
            plogger.info("Found PlotSquared! Setting up hook..");
        }
        if (setupPlotMe()) {
            plogger.info("Found PlotMe! Setting up hook..");
            // Built only after setupPlotMe has stored plotmep, so that reference is present when
            // PlotMeMethods is created.
            pmm = new PlotMeMethods(this);
        }
        if (setupASkyBlock()) {
            plogger.info("Found ASkyBlock! Setting up hook..");
        }
        if (setupAcid()) {
            plogger.info("Found AcidIsland! Setting up hook..");
        }
        if (setupGriefPrevention()) {
            plogger.info("Found GriefPrevention! Setting up hook..");
        }
        // Unlike the other hooks, WorldEdit has no config switch; lweh is registered on its event
        // bus whenever the plugin is present.
        if (this.getServer().getPluginManager().getPlugin("WorldEdit") != null) {
            plogger.info("Found WorldEdit! Setting up hook..");
            WorldEdit.getInstance().getEventBus().register(lweh);
        }

        // checkConfig writes a default config.yml only if none exists; it must run before
        // reloadConfig so a freshly written file is the one loaded.
        checkConfig();
        reloadConfig();
        // Defaults are saved before the reload so the language file exists on disk when it is
        // read.
        langh.saveDefaultLangConfig();
        langh.reloadLangFile();

        // The same save-then-reload order applies to data.yml.
        dh.saveDefaultConfig();
        dh.reload();
        wgr = getWorldGuard();
        plogger.info("###########################");
        plogger.info("#   niLimits by ExampleDev  #");
        // The version string comes from the descriptor read when the object was built.
        plogger.info("#   Loaded version " + pdf.getVersion() + " #");
        plogger.info("###########################");
// </editor-fold>
    }
    // Executed on plugin disable.

    @Override
    public void onDisable() {
        // <editor-fold defaultstate="collapsed" desc="Plugin logic">
        lm.saveRegions();
        // Language file is saved after the lm.saveRegions call on every disable.
        langh.saveLangFile();
        plogger.info("###########################");
        plogger.info("#   niLimits by ExampleDev  #");
        plogger.info("#    Goodbye Minecraft!   #");
        plogger.info("#     Plugin disabled.    #");
        plogger.info("###########################");
        // </editor-fold>
    }
    // Method to check the config.

    private void checkConfig() {
        // <editor-fold defaultstate="collapsed" desc="Plugin logic">
        try {
            // An existing config.yml is left untouched; only an absent file triggers creation.
            if (new File(getDataFolder(), "config.yml").exists()) {
                return;
            } else {
                plogger.info("Looks like there is no config. Creating the default one.");
                configCreator.createConfig();
            }
        } catch (Exception e) {
            // Creation errors are only logged, so onEnable continues and reads whatever config is
            // loaded.
            plogger.warning(e.toString());
        }
        // </editor-fold>
    }

    /**
     * Returns null when the lang key is absent.
     */
    public String getLang() {
        return getConfig().getString("lang");
    }

    /**
     * Looks the key up in the language file. A missing key logs a warning on every call and
     * returns the placeholder, shown in red after the '&c' translation.
     */
    public String c(String name) {
        String caption;
        caption = langh.getLangFile().getString(name);
        if (caption == null) {
            getLogger().warning("No such language caption found: " + name);
            caption = "&c[No language caption found]";
        }
        caption = ChatColor.translateAlternateColorCodes('&', caption);
        return caption;
    }

    /**
     * Same lookup as c, but reads config.yml; the warning text still says language caption.
     */
    public String cc(String name) {
        String caption;
        caption = getConfig().getString(name);
        if (caption == null) {
            getLogger().warning("No such language caption found: " + name);
            caption = "&c[No language caption found]";
        }
        caption = ChatColor.translateAlternateColorCodes('&', caption);
        return caption;
    }

    /**
     * The language file's prefix value is joined in front of the caption before translation, so
     * color codes in the prefix apply to the caption text that follows.
     */
    public String cp(String name) {
        String caption = langh.getLangFile().getString(name);
        if (caption == null) {
            getLogger().warning("No such language caption found: " + name);
            caption = "&c[No language caption found]";
        }
        caption = ChatColor.translateAlternateColorCodes('&', langh.getLangFile().getString("prefix") + caption);
        return caption;
    }

    /**
     * Each list entry is translated separately. getStringList gives an empty list for an absent
     * key, so the null check then adds one placeholder entry; a key present but not a list yields
     * an empty list with no warning.
     */
    public List<String> cl(String name) {
        List<String> captionlist = new ArrayList<>();
        for (String s : langh.getLangFile().getStringList(name)) {
            captionlist.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        if (langh.getLangFile().get(name) == null) {
            getLogger().warning("No such language caption found: " + name);
            captionlist.add(ChatColor.translateAlternateColorCodes('&', "&c[No language caption found]"));
        }
        return captionlist;
    }

    /**
     * Same as cl, but reads the list from config.yml.
     */
    public List<String> ccl(String name) {
        List<String> captionlist = new ArrayList<>();
        for (String s : getConfig().getStringList(name)) {
            captionlist.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        if (getConfig().get(name) == null) {
            getLogger().warning("No such language caption found: " + name);
            captionlist.add(ChatColor.translateAlternateColorCodes('&', "&c[No language caption found]"));
        }
        return captionlist;
    }

    /**
     * Only translates '&' codes, with no lookup.
     */
    public String f(String Message) {
        return ChatColor.translateAlternateColorCodes('&', Message);
    }

    public WorldGuardPlugin getWorldGuard() {
        Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");

        // Returns null when the plugin is absent or is of another class.
        if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
            return null;

        }

        return (WorldGuardPlugin) plugin;
    }

    /**
     * Any exception while probing Vault or its services is caught and leaves vault false, so
     * enable is not aborted.
     */
    private boolean setupPermissions() {
        try {
            // <editor-fold defaultstate="collapsed" desc="Plugin logic">
            final Plugin plugin = this.getServer().getPluginManager().getPlugin("Vault");
            if (plugin == null) {
                vault = false;
                return false;
            }
            final RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(Permission.class);
            if (permissionProvider != null) {
                permission = permissionProvider.getProvider();
            }
            // Vault being installed is not enough; vault is true only when a Permission provider
            // was returned.
            vault = (permission != null);
            if (permission == null) {
                return false;
            }
            return true;
            // </editor-fold>
        } catch (Exception ex) {
            vault = false;
            return false;
        }
    }

    /**
     * The config switch defaults to true, so a missing key enables the hook. When switched off,
     * the method returns without writing the flag, which keeps its initial false.
     */
    private boolean setupPlotSquared() {
        if (!getConfig().getBoolean("Hooks.PlotSquared", true)) {
            return false;
        }
        Plugin plugin = getServer().getPluginManager().getPlugin("PlotSquared");
        if (plugin == null) {
            plotsquared = false;
            return false;
        }
        // PlotSquared stores only a flag and no plugin reference.
        plotsquared = true;
        return true;
    }

    private boolean setupPlotMe() {
        if (!getConfig().getBoolean("Hooks.PlotMe", true)) {
            return false;
        }
        Plugin plugin = getServer().getPluginManager().getPlugin("PlotMe");
        if (plugin == null) {
            plotme = false;
            return false;
        }
        plotme = true;
        // The plugin registered under the name PlotMe is cast to PlotMe_CorePlugin.
        plotmep = (PlotMe_CorePlugin) plugin;
        return true;
    }
    
    private boolean setupASkyBlock() {
        if (!getConfig().getBoolean("Hooks.ASkyBlock", true)) {
            return false;
        }
        Plugin plugin = getServer().getPluginManager().getPlugin("ASkyBlock");
        if (plugin == null) {
            askyblock = false;
            return false;
        }
        askyblock = true;
        // Fully qualified because the simple name ASkyBlock is taken by the acidisland import.
        askyblockp = (com.wasteofplastic.askyblock.ASkyBlock)plugin;
        return true;
    }

    private boolean setupAcid() {
        if (!getConfig().getBoolean("Hooks.AcidIsland", true)) {
            return false;
        }
        Plugin plugin = getServer().getPluginManager().getPlugin("AcidIsland");
        if (plugin == null) {
            acid = false;
            return false;
        }
        acid = true;
        // The AcidIsland plugin is cast to the acidisland package's ASkyBlock.
        acidp = (ASkyBlock) plugin;
        return true;
    }
    
    private boolean setupGriefPrevention() {
        if (!getConfig().getBoolean("Hooks.GriefPrevention", true)) {
            return false;
        }
        Plugin plugin = getServer().getPluginManager().getPlugin("GriefPrevention");
        if (plugin == null) {
            griefprevent = false;
            return false;
        }
        griefprevent = true;
        // The reference is stored only after the plugin lookup succeeds.
        griefp = (GriefPrevention)plugin;
        return true;
    }

    /**
     * Logs nothing unless debug was true when the object was built.
     */
    public void debug(String s, int level) {
        if (debug) {
            // Levels 1 to 3 all end with a warning; level 2 also logs info and fine.
            switch (level) {
                case 2:
                    plogger.info(s);
                case 1:
                    plogger.fine(s);
                    break;
                case 3:
                    break;
                default:
                    // Any other level, including 0 and negatives, returns before the warning.
                    return;
            }
            plogger.warning(s);
        }
    }
    // Plugin version.

    public String version = pdf.getVersion();
}
