/*
 * Stand-in for the Bukkit server (org.bukkit.Server), not the real host. It holds one world named
 * "world", the players, the plugins, the services and the scheduler. start() loads the stand-in
 * plugins, then the plug-ins given, or else every jar in <folder>/plugins, reading each plugin.yml
 * as Bukkit does, and enables them; stop() disables them. standin.Console drives it line by line.
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.intellectualcrafters.plot.api.PlotAPI;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<File> pluginSources;
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** With no plug-in given, the jars of <folder>/plugins are loaded. */
    public Server(File folder, PrintStream out, File... plugins) {
        this.folder = folder;
        this.out = out;
        this.pluginSources = new ArrayList<>(Arrays.asList(plugins));
        Bukkit.setServer(this);
    }

    public void start() throws Exception {
        PlotAPI.plots.clear();
        standIn("WorldEdit", WorldEditPlugin::new);
        standIn("WorldGuard", WorldGuardPlugin::new);
        standIn("Vault", () -> new JavaPlugin() {
        });
        servicesManager.register(Permission.class, new Permission());
        standIn("PlotSquared", () -> new JavaPlugin() {
        });
        standIn("PlotMe", PlotMe_CorePlugin::new);
        standIn("ASkyBlock", com.wasteofplastic.askyblock.ASkyBlock::new);
        standIn("AcidIsland", com.wasteofplastic.acidisland.ASkyBlock::new);
        standIn("GriefPrevention", GriefPrevention::new);
        if (pluginSources.isEmpty()) {
            File[] jars = getPluginFolder().listFiles((dir, name) -> name.endsWith(".jar"));
            if (jars != null) {
                Arrays.sort(jars);
                pluginSources.addAll(Arrays.asList(jars));
            }
        }
        for (File source : pluginSources) {
            URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
            // A jar without plugin.yml makes findResource return null, so start() fails here;
            // Bukkit logs the invalid description and goes on loading the other jars.
            PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
            JavaPlugin.prepare(this, description, loader);
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            pluginManager.addPlugin(plugin);
            for (String command : description.getCommands()) {
                // Each command is stored only under its lowercased name, whereas Bukkit also
                // registers the aliases from plugin.yml and a label prefixed with the plugin's
                // name.
                commands.put(command.toLowerCase(), new PluginCommand(command, plugin));
            }
        }
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    private void standIn(String name, Supplier<JavaPlugin> create) {
        JavaPlugin.prepare(this, new PluginDescriptionFile(name), null);
        pluginManager.addPlugin(create.get());
    }

    public void stop() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins.get(i));
        }
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public File getPluginFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Inventory createInventory(Object owner, int size, String title) {
        // The owner is ignored and any size is accepted; Bukkit rejects a size that is not a
        // multiple of 9.
        return new Inventory(size, title);
    }

    public Player getPlayer(String name) {
        // Only an exact, case-sensitive name matches; Bukkit's getPlayer(String) also accepts a
        // case-insensitive prefix of an online player's name.
        return players.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player join(String name, List<String> permissions) {
        Player player = new Player(this, name, new Location(world, 0, 64, 0), permissions);
        players.put(name, player);
        return player;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name, JavaPlugin owner) {
        PluginCommand command = commands.get(name.toLowerCase());
        return command != null && command.getPlugin() == owner ? command : null;
    }

    /** Runs a command line such as "nl view 1"; a command of a disabled plugin is unknown. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
