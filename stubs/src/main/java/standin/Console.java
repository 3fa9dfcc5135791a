/*
 * The stand-in server's console, not a real server's: starts a stand-in server (org.bukkit.Server)
 * on a server folder, runs one line at a time from standard input until "stop" or the end of the
 * input, then stops the server. The lines are listed in README.md; any other line is a command that
 * the console sender runs. All coordinates are in the world "world".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.intellectualcrafters.plot.api.PlotAPI;
import com.intellectualcrafters.plot.object.Plot;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.worldcretornica.plotme_core.bukkit.PlotMe_CorePlugin;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public class Console {
    private final Server server;
    private final World world;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"), System.out);
        server.start();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            System.out.flush();
        }
        server.stop();
    }

    /** Runs one console line; false once the line is "stop". */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return true;
        }
        try {
            return action(w, line.trim());
        } catch (Exception e) {
            server.print("Cannot run \"" + line.trim() + "\": " + e);
            return true;
        }
    }

    private boolean action(String[] w, String line) throws Exception {
        PluginManager plugins = server.getPluginManager();
        switch (w[0]) {
            case "join":
                server.join(w[1], Arrays.asList(w).subList(2, w.length));
                break;
            case "group":
                server.getServicesManager().getRegistration(Permission.class).getProvider().setPrimaryGroup(player(w[1]), w[2]);
                break;
            case "as":
                // The text after the player name runs as a command with no
                // PlayerCommandPreprocessEvent, which Bukkit fires when a player types a command,
                // so listeners for that event never see it.
                server.dispatchCommand(player(w[1]), line.split("\\s+", 3)[2]);
                break;
            case "hold":
                player(w[1]).setItemInHand(item(w[2]));
                break;
            case "goto":
                player(w[1]).teleport(new Location(world, num(w[2]), num(w[3]), num(w[4])));
                break;
            case "place": {
                Player player = player(w[1]);
                Block block = block(w, 2);
                Material oldType = block.getType();
                byte oldData = block.getData();
                setBlock(block, player.getItemInHand().getType(), (byte) player.getItemInHand().getDurability());
                if (call(new BlockPlaceEvent(block, player), "place")) {
                    setBlock(block, oldType, oldData);
                }
                break;
            }
            case "break": {
                Block block = block(w, 2);
                if (!call(new BlockBreakEvent(block, player(w[1])), "break")) {
                    setBlock(block, Material.AIR, (byte) 0);
                }
                break;
            }
            case "click": {
                Player player = player(w[1]);
                ItemStack hand = player.getItemInHand().getType() == Material.AIR ? null : player.getItemInHand();
                Action action = w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
                // Even when the block at those coordinates is air, this is a block click on that
                // block; Bukkit reports a click into air as LEFT_CLICK_AIR or RIGHT_CLICK_AIR with
                // no clicked block.
                call(new PlayerInteractEvent(player, action, hand, block(w, 3)), "click");
                break;
            }
            case "slot": {
                Player player = player(w[1]);
                if (player.getOpenInventory() == null) {
                    server.print(w[1] + " has no inventory open");
                } else {
                    call(new InventoryClickEvent(player.getOpenInventory(), player, (int) num(w[2])), "slot click");
                }
                break;
            }
            case "set": {
                ItemStack item = item(w[4]);
                setBlock(block(w, 1), item.getType(), (byte) item.getDurability());
                break;
            }
            case "explode":
                explode((int) num(w[1]), (int) num(w[2]), (int) num(w[3]), (int) num(w[4]));
                break;
            case "we": {
                ItemStack item = item(w[8]);
                Player player = player(w[1]);
                EditSession session = WorldEdit.getInstance().getEditSessionFactory().getEditSession(new BukkitWorld(world), -1,
                        ((WorldEditPlugin) plugins.getPlugin("WorldEdit")).wrapPlayer(player));
                for (int x = (int) Math.min(num(w[2]), num(w[5])); x <= Math.max(num(w[2]), num(w[5])); x++) {
                    for (int y = (int) Math.min(num(w[3]), num(w[6])); y <= Math.max(num(w[3]), num(w[6])); y++) {
                        for (int z = (int) Math.min(num(w[4]), num(w[7])); z <= Math.max(num(w[4]), num(w[7])); z++) {
                            session.setBlock(new Vector(x, y, z), new BaseBlock(item.getType().getId(), item.getDurability()));
                        }
                    }
                }
                break;
            }
            case "region":
                ((WorldGuardPlugin) plugins.getPlugin("WorldGuard")).getRegionContainer().get(world).addRegion(new ProtectedCuboidRegion(w[1],
                        new BlockVector(num(w[2]), num(w[3]), num(w[4])), new BlockVector(num(w[5]), num(w[6]), num(w[7]))));
                break;
            case "island":
                ((com.wasteofplastic.askyblock.ASkyBlock) plugins.getPlugin("ASkyBlock")).getGrid()
                        .addIsland(new com.wasteofplastic.askyblock.Island(new Location(world, num(w[1]), 64, num(w[2])), (int) num(w[3])));
                break;
            case "acid":
                ((com.wasteofplastic.acidisland.ASkyBlock) plugins.getPlugin("AcidIsland")).getGrid()
                        .addIsland(new com.wasteofplastic.acidisland.Island(new Location(world, num(w[1]), 64, num(w[2])), (int) num(w[3])));
                break;
            case "plot":
                PlotAPI.plots.add(new Plot(new Plot.PlotId((int) num(w[1]), (int) num(w[2])), (int) num(w[3]), (int) num(w[4]), (int) num(w[5]), (int) num(w[6])));
                break;
            case "plotme":
                ((PlotMe_CorePlugin) plugins.getPlugin("PlotMe")).getAPI().getPlotMeCoreManager()
                        .addPlot(w[1], (int) num(w[2]), (int) num(w[3]), (int) num(w[4]), (int) num(w[5]));
                break;
            case "claim":
                ((GriefPrevention) plugins.getPlugin("GriefPrevention")).dataStore.addClaim(new Claim(
                        new Location(world, num(w[1]), num(w[2]), num(w[3])), new Location(world, num(w[4]), num(w[5]), num(w[6]))));
                break;
            case "wait":
                for (int i = 0; i < num(w[1]); i++) {
                    server.getScheduler().tick();
                }
                break;
            case "stop":
                return false;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
        return true;
    }

    /** Fires the event; true, with a line saying so, when a listener cancelled it. */
    private boolean call(Event event, String what) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("(" + what + " cancelled)");
        }
        return event.isCancelled();
    }

    private void explode(int cx, int cy, int cz, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int y = cy - radius; y <= cy + radius; y++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    int dx = x - cx, dy = y - cy, dz = z - cz;
                    Block block = world.getBlockAt(x, y, z);
                    // Every non-air block within the sphere is listed, whatever it is made of,
                    // while a Minecraft explosion also weighs each block's blast resistance, so
                    // obsidian or bedrock can be destroyed here.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        if (!call(new EntityExplodeEvent(blocks), "explosion")) {
            for (Block block : blocks) {
                setBlock(block, Material.AIR, (byte) 0);
            }
        }
    }

    private void setBlock(Block block, Material type, byte data) {
        Location at = block.getLocation();
        world.setBlock(at.getBlockX(), at.getBlockY(), at.getBlockZ(), type, data);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private Block block(String[] w, int from) {
        return world.getBlockAt((int) num(w[from]), (int) num(w[from + 1]), (int) num(w[from + 2]));
    }

    /** "MATERIAL" or "MATERIAL:data". */
    private static ItemStack item(String text) {
        String[] parts = text.split(":");
        Material type = Material.getMaterial(parts[0].toUpperCase());
        if (type == null) {
            throw new IllegalArgumentException("no material " + parts[0]);
        }
        ItemStack item = new ItemStack(type);
        item.setDurability(parts.length > 1 ? Short.parseShort(parts[1]) : 0);
        return item;
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }
}
