/*
 * Dispatches the plugin's chat commands by label, compared case-insensitively, checking
 * permissions and argument counts before calling the zone handler and teleporter held by the
 * plugin instance. rHelp, rSpawn and rList are matched first, each with its own checks; the other
 * labels are reached only when the sender holds the admin permission, otherwise the no-permission
 * message is sent. Almost every branch answers the sender with a chat message, including on bad
 * input. Zone state is read and changed only through the plugin's zone handler, never stored here.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler {

	/**
	 * Owning plugin, used to reach the config, the zone handler, the teleporter and the server.
	 */
	private RandomLocation plugin;

	/**
	 * Colour codes turned into strings once, by appending an empty string, so they can be spliced
	 * into the help text below.
	 */
	String green = ChatColor.GREEN + "";
	String gold = ChatColor.GOLD + "";
	String gray = ChatColor.GRAY + "";

	public CommandHandler(RandomLocation plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns nothing; the plugin's command entry point calls this and reports every command as
	 * handled.
	 */
	public void onCommand(CommandSender sender, Command command, String label,
			String[] args) {

		if (label.equalsIgnoreCase("rHelp")) {

			// Setting Teleporting.rSpawnPermission to true in the config lets senders without the
			// use permission see the user help too.
			if (sender.hasPermission(Text.PERMISSION_USE.toString())
					|| plugin.getConfig().getBoolean(
							"Teleporting.rSpawnPermission")) {

				sender.sendMessage(
						ChatColor.AQUA + "Avalible Commands:\n" + gray + "-"
								+ gold + " /rSpawn [ZoneName] " + gray + "-"
								+ green + " Teleport to a random location\n"
								+ gray + "-" + gold + " /rList " + gray + "-"
								+ green + " List all zones");

				// Admin help goes out as a second message, after the user help, only to holders of
				// the admin permission.
				if (sender.hasPermission(Text.PERMISSION_ADMIN.toString())) {
					sender.sendMessage(
							ChatColor.AQUA + "AdminCommands:\n" + gray + "-"
									+ gold + " /rSet " + gray + "-" + green
									+ " Main edit command for RandomLocation\n"
									+ gray + "-" + gold
									+ " /rPlayer <Player> [Zone] " + gray + "-"
									+ green + " Teleport a player\n" + gray
									+ "-" + gold + " /rReload " + gray + "-"
									+ green + " Reload all the configs\n");
				}

			} else {
				sender.sendMessage(ChatColor.GREEN
						+ "You don't have the permission to perform any commands");
			}

		} else if (label.equalsIgnoreCase("rSpawn")) {

			// Any one of the admin permission, the use permission or the config flag allows the
			// teleport.
			if (sender.hasPermission(Text.PERMISSION_ADMIN.toString())
					|| sender.hasPermission(Text.PERMISSION_USE.toString())
					|| plugin.getConfig().getBoolean(
							"Teleporting.rSpawnPermission")) {
				if (sender instanceof Player) {
					// With no argument the zone name read from Teleporting.DefaultZone is passed
					// on; no existence check is made here, unlike rPlayer.
					if (args.length == 0) {
						// Teleport to a Rspawn Command location
						plugin.teleporter.teleportPlayer(
								(Player) sender,
								plugin.getConfig().getString(
										"Teleporting.DefaultZone"),
								TeleportSource.COMMAND);
					} else if (args.length == 1) {
						// The zone name goes to the teleporter exactly as typed, with no existence
						// check here.
						plugin.teleporter.teleportPlayer((Player) sender,
								args[0], TeleportSource.COMMAND);
					} else {
						sender.sendMessage(Text.NAME
								+ " Use /rSpawn [ZoneName]\n" + Text.NAME
								+ " Use /rHelp for help");
					}
				} else {
					sender.sendMessage(Text.ONLY_PLAYERS.toString());
				}
			} else {
				sender.sendMessage(Text.NO_PERM.toString());
			}

		} else if (label.equalsIgnoreCase("rList")) {

			// With no arguments non-admins get the teleport zone list, while admins get a usage
			// hint because they must pick which list to show.
			if (args.length == 0) {
				if (!sender.hasPermission(Text.PERMISSION_ADMIN.toString())) {

					// Builds a comma-separated list: the first zone is assigned as is and later
					// ones are appended after ", ", so zones A, B, C give "A, B, C".
					String zones = "";

					for (String zone : plugin.zoneHandler.getTeleportZones()) {
						if (zones.equals(""))
							zones = zone;
						else
							zones = zones + ", " + zone;
					}

					if (zones.equalsIgnoreCase("")) {
						zones = "There are no zones yet";
					}

					sender.sendMessage(Text.NAME + " Zones:\n" + zones);

					// Returning here skips the admin usage line below.
					return;
				}
				sender.sendMessage(Text.NAME
						+ " Use /rList <Teleport/nonTeleprt/Portal>");
			} else if (args[0].equalsIgnoreCase("teleport")) {

				// Only args[0] is read, case-insensitively; any further arguments are ignored.
				String zones = "";

				for (String zone : plugin.zoneHandler.getTeleportZones()) {
					if (zones.equals(""))
						zones = zone;
					else
						zones = zones + ", " + zone;
				}

				if (zones.equalsIgnoreCase("")) {
					zones = "There are no zones yet";
				}

				sender.sendMessage(Text.NAME + " TeleportZones:\n" + zones);
			} else if (args[0].equalsIgnoreCase("nonteleport")) {

				String zones = "";

				// Same joining as above, over the non-teleport zones.
				for (String zone : plugin.zoneHandler.getNonTeleportZones()) {
					if (zones.equals(""))
						zones = zone;
					else
						zones = zones + ", " + zone;
				}

				if (zones.equalsIgnoreCase("")) {
					zones = "There are no zones yet";
				}

				sender.sendMessage(Text.NAME + " NonTeleportZones:\n" + zones);

			} else if (args[0].equalsIgnoreCase("portal")) {

				String zones = "";

				// Same joining as above, over the portal zones.
				for (String zone : plugin.zoneHandler.getPortalZones()) {
					if (zones.equals(""))
						zones = zone;
					else
						zones = zones + ", " + zone;
				}

				if (zones.equalsIgnoreCase("")) {
					zones = "There are no zones yet";
				}

				sender.sendMessage(Text.NAME + " PortalZones:\n" + zones);
			} else {
				sender.sendMessage(Text.NAME
						+ " Use /rList <Teleport/nonTeleprt/Portal>");
			}

		} else if (sender.hasPermission(Text.PERMISSION_ADMIN.toString())) {
			// ///////////////
			// ADMIN ONLY!
			// //////////////
			if (label.equalsIgnoreCase("rSet")) {

				// rSet is chosen by argument count first: none shows help, two means Default or a
				// position, three means me, Type or PortalToo.
				if (args.length == 0) {
					sender.sendMessage(Text.NAME
							+ " /rSet Commands:\n"
							+ gray
							+ "-"
							+ gold
							+ " /rSet <ZoneName> <1/2> "
							+ gray
							+ "-"
							+ green
							+ " Set pos1/pos2 for the zone\n"
							+ gray
							+ "-"
							+ gold
							+ " /rSet me <ZoneName> <Blocks> "
							+ gray
							+ "-"
							+ green
							+ "Set pos1/pos2 Blocks from you\n"
							+ gray
							+ "-"
							+ gold
							+ " /rSet Default <ZoneName> "
							+ gray
							+ "-"
							+ green
							+ " Set the default zone for /rSpawn\n"
							+ gray
							+ "-"
							+ gold
							+ "/rSet Type <ZoneName> <Teleport/NonTeleport/Portal> "
							+ gray
							+ "-"
							+ green
							+ " Set teleport zone\n"
							+ gray
							+ "-"
							+ gold
							+ " /rSet PortalToo <ZoneName> <ZoneToo> "
							+ gray
							+ "-"
							+ green
							+ " Set the destinating of the portal zone");
				} else if (args.length == 2) {

					// The keyword is matched first, so /rSet Default X always sets the default
					// zone rather than a position of a zone named Default.
					if (args[0].equalsIgnoreCase("default")) {
						// The default is saved only when the named zone already exists.
						if (plugin.zoneHandler.zoneExists(args[1])) {
							plugin.zoneHandler.setDefault(args[1]);
							sender.sendMessage(Text.NAME
									+ " Successfully saved the default to "
									+ args[1]);
						} else {
							sender.sendMessage(ChatColor.DARK_RED
									+ Text.CLEAN_NAME.toString()
									+ " Could not find zone " + args[1] + "\n"
									+ Text.CLEAN_NAME.toString()
									+ " Use /rSet Default <ZoneNam>");
						}
					} else if (sender instanceof Player) {
						// Positions come from the player's current location, so the console cannot
						// use this form.
						Player p = (Player) sender;

						// The second argument must be exactly "1" or "2"; inputs such as "01" fall
						// through to the usage message.
						if (args[1].equals("1")) {
							// No zoneExists check is made here, unlike the Default, Type and
							// PortalToo forms.
							plugin.zoneHandler.setPos(1, args[0],
									p.getLocation());
							p.sendMessage(Text.NAME
									+ " Successfully set pos1 for the zone "
									+ args[0]);
						} else if (args[1].equals("2")) {
							plugin.zoneHandler.setPos(2, args[0],
									p.getLocation());
							p.sendMessage(Text.NAME
									+ " Successfully set pos2 for the zone "
									+ args[0]);

						} else {
							sender.sendMessage(Text.NAME
									+ " Use /rSet <ZoneName> <1/2>\n"
									+ Text.NAME + " Use /rSet for help");
						}
					} else {
						sender.sendMessage(Text.ONLY_PLAYERS.toString());
					}
				} else if (args.length == 3) {
					if (args[0].equalsIgnoreCase("me")) {

						if (sender instanceof Player) {
							Player p = (Player) sender;
							try {
								// Example: /rSet me arena 5 at (100, 64, 100) sets pos1 to (105,
								// 69, 105) and pos2 to (95, 59, 95), a cube 10 blocks wide around
								// the player. A negative number swaps which corner becomes pos1.
								int num = Integer.parseInt(args[2]);
								plugin.zoneHandler.setPos(1, args[1], p
										.getLocation().add(num, num, num));
								plugin.zoneHandler.setPos(2, args[1], p
										.getLocation()
										.subtract(num, num, num));

								// Pluralises "block" unless the number is exactly 1, so 0 and -1
								// both read "blocks".
								String s = "s";

								if (num == 1) {
									s = "";
								}

								p.sendMessage(Text.NAME
										+ " Pos1 & Pos2 was set " + num
										+ " block" + s + " from you\n" + Text.NAME
										+ " in the zone " + args[1]);
							} catch (NumberFormatException e) {
								// Reached when args[2] is not an integer, such as "five" or "2.5";
								// neither position changes because parsing happens before either
								// setPos call.
								p.sendMessage(ChatColor.DARK_RED
										+ Text.CLEAN_NAME.toString() + " "
										+ args[2] + " is not a number!" + "\n"
										+ Text.CLEAN_NAME.toString()
										+ " Use /rSet me <ZoneName> <Number>");
							}
						}
					} else if (args[0].equalsIgnoreCase("type")) {

						if (plugin.zoneHandler.zoneExists(args[1])) {

							// An empty type marks an unrecognised third argument; the error is
							// sent in the else branch and the check below then skips saving.
							String type = "";

							// Input is matched case-insensitively but stored in the fixed forms
							// Portal, Teleport and NonTeleport.
							if (args[2].equalsIgnoreCase("portal")) {
								type = "Portal";
							} else if (args[2].equalsIgnoreCase("teleport")) {
								type = "Teleport";
							} else if (args[2]
									.equalsIgnoreCase("nonteleport")) {
								type = "NonTeleport";
							} else {
								sender.sendMessage(ChatColor.DARK_RED
										+ Text.NAME.toString()
										+ " Last argument have to be Teleport/NonTeleport/Portal");
							}

							if (!type.equals("")) {
								plugin.zoneHandler.setZoneType(args[1], type);
								sender.sendMessage(Text.NAME + " Set "
										+ args[1] + " to zone type " + type);
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED
									+ Text.NAME.toString()
									+ " Could not find zone " + args[1]);
						}
					} else if (args[0].equalsIgnoreCase("portaltoo")) {

						// The destination is saved only after four checks in order: source exists,
						// source is a portal zone, destination exists, destination is a teleport
						// zone; each failing step sends its own error.
						if (plugin.zoneHandler.zoneExists(args[1])) {
							if (plugin.zoneHandler.isPortalZone(args[1])) {
								if (plugin.zoneHandler.zoneExists(args[2])) {
									if (plugin.zoneHandler.isTeleport(args[2])) {

										plugin.zoneHandler.setPortalDest(
												args[1], args[2]);

										sender.sendMessage(Text.NAME
												+ " Successfully set the destination for the portal zone"
												+ " " + args[1] + " too "
												+ args[2]);

									} else {
										sender.sendMessage(ChatColor.DARK_RED
												+ Text.CLEAN_NAME.toString()
												+ " The zone "
												+ args[2]
												+ " ain't a teleport zone\n"
												+ Text.CLEAN_NAME.toString()
												+ " Use /rSet Teleport <ZoneName> Teleport");
									}
								} else {
									sender.sendMessage(ChatColor.DARK_RED
											+ Text.CLEAN_NAME.toString()
											+ " The zone " + args[2]
											+ " don't exsit");
								}
							} else {
								sender.sendMessage(ChatColor.DARK_RED
										+ Text.CLEAN_NAME.toString()
										+ " The zone "
										+ args[1]
										+ " ain't a portal zone\n"
										+ Text.CLEAN_NAME.toString()
										+ " Use /rSet Teleport <ZoneName> Portal");
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED
									+ Text.CLEAN_NAME.toString() + " The zone "
									+ args[1] + " don't exsit");
						}
					} else {
						sender.sendMessage(Text.NAME
								+ " Use /rSet <ZoneName> <1/2>\n" + Text.NAME
								+ " Use /rSet for help");
					}
				} else {
					// Zero arguments are handled above, so this covers one argument and four or
					// more.
					sender.sendMessage(ChatColor.DARK_RED
							+ Text.CLEAN_NAME.toString()
							+ " Could not find command\n"
							+ Text.CLEAN_NAME.toString() + " Use /rSet for help");
				}
			} else if (label.equalsIgnoreCase("rPlayer")) {
				// One argument sends the named player to the zone handler's default; the default's
				// existence is checked before the player is looked up.
				if (args.length == 1) {
					if (plugin.zoneHandler.zoneExists(plugin.zoneHandler
							.getDefault())) {
						// The server returns null when no online player matches the name.
						Player p = plugin.getServer().getPlayer(args[0]);
						if (p == null) {
							sender.sendMessage(Text.NAME
									+ " Could not find player " + args[0]);
						} else {
							// The sender is passed with the OVERRIDE source, unlike rSpawn which
							// passes COMMAND and no sender.
							plugin.teleporter.teleportPlayer(p,
									plugin.zoneHandler.getDefault(),
									TeleportSource.OVERRIDE, sender);
							// Here the confirmation follows the teleport call; the two-argument
							// form below sends it first.
							sender.sendMessage(Text.NAME + " Teleporting "
									+ args[0]);
						}
					} else {
						sender.sendMessage(Text.NAME
								+ " The default zone don't exist");
					}
				} else if (args.length == 2) {
					if (plugin.zoneHandler.zoneExists(args[1])) {
						Player p = plugin.getServer().getPlayer(args[0]);
						if (p == null) {
							sender.sendMessage(Text.NAME
									+ " Could not find player " + args[0]);
						} else {
							sender.sendMessage(Text.NAME + " Teleporting "
									+ args[0] + " to zone " + args[1]);
							plugin.teleporter.teleportPlayer(p, args[1],
									TeleportSource.OVERRIDE, sender);
						}
					} else {
						sender.sendMessage(Text.NAME
								+ " Could not find the zone " + args[1]);
					}
				} else {
					sender.sendMessage(Text.NAME
							+ " Use /rPlayer <Player> [ZoneName]");
				}
			} else if (label.equalsIgnoreCase("rreload")) {
				// loadAllLocations runs only after both files are reloaded, synchronously, unlike
				// the one-tick delay used at enable.
				plugin.config.reloadConfig();
				plugin.zones.reloadConfig();
				plugin.teleporter.loadAllLocations();
				sender.sendMessage(Text.NAME + " Reloaded successfully");
			}
		} else {
			sender.sendMessage(Text.NO_PERM.toString());
		}
	}

}
