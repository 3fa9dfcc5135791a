/*
 * Handles the nl and nilimits commands, dispatching on the argument count. With no arguments it
 * shows help. With one argument it handles reload, count, view, info, recount and help, and
 * anything else gets the unknown-command message. With two arguments it handles paged view and
 * info. Three or more get the unknown message. Each action checks its permission node, and count,
 * view and info also require a Player sender; a failure of either sends errPermissions. onCommand
 * returns true on every path, so Bukkit never prints the usage text.
 */
package niko.limits.listeners;

import java.util.ArrayList;
import java.util.HashMap;

import niko.limits.Limits;
import niko.limits.api.LimitedInventoryView;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {
	private Limits plugin = null;

	public CommandListener(Limits plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Any other command name falls through to the final return with nothing sent.
		if (cmd.getName().equalsIgnoreCase("nl")
				|| cmd.getName().equalsIgnoreCase("nilimits")) {

			boolean isPlayer = false;
			Player player = null;

			if (sender instanceof Player) {
				isPlayer = true;
				player = (Player) sender;
			}

			if (args.length <= 0) {
				pluginHelp(sender);
				return true;
			} else if (args.length == 1) {
				// RELOAD
				if (args[0].equalsIgnoreCase("reload")) {
					// The order matters: the config is reloaded first because every later read
					// uses getConfig(), and the language name is read from it before
					// reloadLangFile. items and data are replaced with empty collections before
					// initItems and initRegions run.
					if (sender.hasPermission("nilimits.reload")) {
						// reload the config.yml
						plugin.reloadConfig();
						// Reload data.yml
						plugin.dh.reload();
						// Reload language
						plugin.langh.setLang(plugin.getLang());
						plugin.langh.reloadLangFile();
						// Reload limited items
						plugin.lm.tocount = plugin.getConfig().getStringList(
								"Tocount");
						// Reload Advanced break settings
						plugin.lm.advancednames = plugin.getConfig()
								.getStringList("AdvancedBreakItems");
						plugin.lm.advancedcheck = plugin.getConfig()
								.getBoolean("AdvancedBreakCheck", false);
						plugin.lm.items = new ArrayList<>();
						plugin.lm.data = new HashMap<>();

						// reinitalize all items
						plugin.lm.initItems();

						// reinitalize all regions and values
						plugin.lm.initRegions();

						sender.sendMessage(plugin.c("reloaded"));
					} else {
						noPerms(sender);
					}
					return true;
				}
				// ADD
				else if (args[0].equalsIgnoreCase("count")) {
					// Permission is tested first and the short-circuit keeps player from being
					// used when the sender is the console, which gets errPermissions.
					if (sender.hasPermission("nilimits.add") && isPlayer == true) {
						// An empty hand is recognised by its type name AIR and leads to
						// Msg.Notadded, with %1 set to that type name.
						if ((player.getItemInHand() != null)
								&& (!player.getItemInHand().getType().toString()
										.equals("AIR"))) {
							plugin.lm.addItem(player.getItemInHand());
							sender.sendMessage(plugin.cp("Msg.Added")
									.replace("%1", player.getItemInHand()
											.getType().toString()));
						} else {
							sender.sendMessage(plugin
									.cp("Msg.Notadded")
									.replace("%1",
											player.getItemInHand().getType()
													.toString()));
						}
					} else {
						noPerms(sender);
					}
					return true;
				}

				// VIEW
				else if (args[0].equalsIgnoreCase("view")) {
					if (sender.hasPermission("nilimits.view") && isPlayer == true) {
						// Page 0 is the first page; the two-argument form below passes the page
						// the player typed.
						player.openInventory(new LimitedInventoryView(plugin,
								player).createViewChest(0));
					} else {
						noPerms(sender);
					}
					return true;
				}
				// INFO
				else if (args[0].equalsIgnoreCase("info")) {
					if (sender.hasPermission("nilimits.info") && isPlayer == true) {
						new LimitedInventoryView(plugin, player)
								.createInfoChest(0);
					} else {
						noPerms(sender);
					}
					return true;
				}

				// RECOUNT
				else if (args[0].equalsIgnoreCase("recount")) {
					if (sender.hasPermission("nilimits.recount")) {
						// Recounting goes through the static lc field on Limits, and no
						// confirmation message is sent from here.
						Limits.lc.reCheck();
					} else {
						noPerms(sender);
					}
					return true;
				}

				// HELP
				else if (args[0].equalsIgnoreCase("help")) {
					pluginHelp(sender);
					return true;
				}

				// Reached for any single argument not matched above, e.g. "/nl foo".
				sendUnknown(sender, args);
				return true;

			} else if (args.length == 2) {
				// VIEW
				if (args[0].equalsIgnoreCase("view")) {
					// The paged forms check the same nodes as the one-argument forms.
					if (sender.hasPermission("nilimits.view") && isPlayer == true) {
						// A non-numeric page ends the command without a message. The check
						// guarantees the parseInt below cannot throw, but a negative number such
						// as "-1" still passes through.
						if (isNumber(args[1]) == false) {
							return true;
						}
						int page = Integer.parseInt(args[1]);
						player.openInventory(new LimitedInventoryView(plugin,
								player).createViewChest(page));
					} else {
						noPerms(sender);
					}
					return true;
				}
				// INFO
				else if (args[0].equalsIgnoreCase("info")) {
					if (sender.hasPermission("nilimits.info") && isPlayer == true) {
						if (isNumber(args[1]) == false) {
							return true;
						}
						int page = Integer.parseInt(args[1]);
						new LimitedInventoryView(plugin, player)
								.createInfoChest(page);
					} else {
						noPerms(sender);
					}
					return true;
				}

			} else {
				// Three or more arguments always land here.
				sendUnknown(sender, args);
			}
		}
		return true;
	}

	// Shows the command list available to the sender
	private void pluginHelp(CommandSender sender) {
		// The help text is in Russian only when the language setting is "ru" and in English
		// otherwise, and each command line is shown only to senders holding its node.
		if (plugin.getLang().equals("ru")) {
			sender.sendMessage(plugin
					.f("&7&m-----------------&r&7== &eniLimits by &6DevAuthor &7==&7&m---------------\n"
							+ "&r  &7Версия: &e&l"
							+ plugin.version
							+ "&7.\n"
							+ "  &7Список команд:"));
			sender.sendMessage(plugin
					.f("  &e/nl &7- показывает эту страницу."));

			if (sender.hasPermission("nilimits.add")) {
				sender.sendMessage(plugin
						.f("  &e/nl count &7- добавляет заготовку предмета в руке в конфиг."));
			}
			if (sender.hasPermission("nilimits.view")) {
				sender.sendMessage(plugin
						.f("  &e/nl view &7- показать список учитывающихся предметов."));
			}
			if (sender.hasPermission("nilimits.info")) {
				sender.sendMessage(plugin
						.f("  &e/nl info &7- показать список лимитов в регионе."));
			}
			if (sender.hasPermission("nilimits.recount")) {
				sender.sendMessage(plugin
						.f("  &e/nl &crecount &7- пересчитать блоки во всех регионах."));
			}
			if (sender.hasPermission("nilimits.reload")) {
				sender.sendMessage(plugin
						.f("  &e/nl reload &7- перезагружает плагин."));
			}
			sender.sendMessage(plugin
					.f("&7&m-----------------------------------------------------"));
		} else {
			sender.sendMessage(plugin
					.f("&7&m-----------------&r&7== &eniLimits by &6DevAuthor &7==&7&m---------------\n"
							+ "&r  &7Version: &e&l"
							+ plugin.version
							+ "&7.\n  " + "&7Command list:"));
			sender.sendMessage(plugin.f("  &e/nl &7- shows this page."));
			if (sender.hasPermission("nilimits.add")) {
				sender.sendMessage(plugin
						.f("  &e/nl count &7- adds item in the hand to the count config."));
			}
			if (sender.hasPermission("nilimits.view")) {
				sender.sendMessage(plugin
						.f("  &e/nl view &7- show list of the counted items."));
			}
			if (sender.hasPermission("nilimits.info")) {
				sender.sendMessage(plugin
						.f("  &e/nl info &7- show region limits list."));
			}
			if (sender.hasPermission("nilimits.recount")) {
				sender.sendMessage(plugin
						.f("  &e/nl &crecount &7- recount blocks in all regions."));
			}
			if (sender.hasPermission("niLimits.reload")) {
				sender.sendMessage(plugin
						.f("  &e/nl reload &7- reloads plugin config and language."));
			}
			sender.sendMessage(plugin
					.f("&7&m-----------------------------------------------------"));
		}
	}

	/**
	 * Accepts exactly what Integer.parseInt accepts: "12" and "-3" give true, while "1.5" and
	 * "99999999999", which overflows int, give false.
	 */
	boolean isNumber(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	private void noPerms(CommandSender sender) {
		sender.sendMessage(plugin.cp("errPermissions"));
	}

	private void sendUnknown(CommandSender sender, String[] args) {
		// The prefix is always "/nl" whatever alias was typed, e.g. nilimits with args a and b
		// gives "/nl a b", which replaces %cmd in the caption.
		String message = "/nl";
		for (int i = 0; i < args.length; i++) {
			message = message + " " + args[i];
		}
		// Create new message using language caption
		sender.sendMessage(plugin.cp("errunknown").replace("%cmd", message));
	}

}
