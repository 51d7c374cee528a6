/*
 * Dispatches the plugin's chat commands by label: help text, teleporting a player to a zone,
 * setting zone corners or the default zone, and reloading the configuration. loadClasses copies
 * the shared helpers from the main plugin object and must run before onCommand, whose messages,
 * zone lookups and teleports all use the fields it stores. Every label first passes a general
 * permission gate, and the admin actions check a second permission. Zone changes go to Zones,
 * while teleports go through Teleporting.tpFromCmd so the command cooldown applies.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands {

    String plname;
    Commands commands;
    Teleporting teleporting;
    Signs signs;
    Messages ms;
    Zones zones;
    RandomLocation pl;

    /**
     * Copies references from the plugin, so those fields must already be set on pl; ms is used at
     * once for the prefix, and a null ms would throw here.
     */
    public void loadClasses(RandomLocation pl) {
        this.commands = pl.commands;
        this.teleporting = pl.teleporting;
        this.signs = pl.signs;
        this.ms = pl.ms;
        this.zones = pl.zones;
        this.pl = pl;
        this.plname = ms.plname();
    }

    public void onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String green = ChatColor.GREEN + "";
        String gold = ChatColor.GOLD + "";
        // A sender passes with the User permission, or anyone passes when rSpawnPermission is true
        // in the config; otherwise every label, known or not, ends in the no-permission message.
        if ((sender.hasPermission("RandomLocation.User")) || (pl.getConfig().getBoolean("rSpawnPermission"))) {
            // Labels are compared ignoring case, so /RHELP and /rhelp both reach the help text.
            if (label.equalsIgnoreCase("rHelp")) {
                sender.sendMessage(plname + " Commands:\n" + gold + "- /rHelp" + green
                        + " - Displayes Help\n" + gold + "- /rSpawn [ZoneName]" + green
                        + " - Teleports you to a random location in\n"
                        + "a RandomLocation zone");
                // Admin commands appear in a second message that is sent only to holders of the
                // Admin permission.
                if (sender.hasPermission("RandomLocation.Admin")) {
                    sender.sendMessage(gold + "- /rSet <ZoneName> 1/2" + green
                            + " - Sets pos 1/2 for RandomLocation\n"
                            + "Zone\n" + gold + "- /rSet me <ZoneName> <Number>" + green
                            + " - Sets pos 1 & 2 x Number\n"
                            + "blocks from you\n" + gold + "- /rSet Default <ZoneName>" + green
                            + " - Sets default zone\n" + gold + "- /rReload" + green
                            + " - Reloads RandomLocation");
                }
            } else if (label.equalsIgnoreCase("rspawn")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // Starts from the default zone and replaces it only when there is exactly one
                    // argument. With two or more arguments the default is kept, so an existing
                    // default leads to the command error below and a missing one leads to the
                    // no-default hint.
                    String Destination = zones.getDefault();
                    if (args.length == 1) {
                        Destination = args[0];
                    }
                    if (Destination == null) {
                        player.sendMessage(plname + " No zone is set as default\n" + plname + " Pleace use /rSpawn <ZoneName>");
                    } else if (zones.containsZone(Destination)) {
                        if (args.length > 1) {
                            player.sendMessage(ms.CmdErr());
                        } else {
                            teleporting.tpFromCmd(player, Destination);
                        }
                    } else {
                        player.sendMessage(plname + " Zone " + Destination + " don't exist!");
                    }
                } else {
                    sender.sendMessage(plname + " Only ingame players can use that command");
                }
            } else if (label.equalsIgnoreCase("rset")) {
                // Setting zones needs the Admin permission on top of the gate above, and the
                // sender must be a player because the corners come from their location.
                if (sender.hasPermission("RandomLocation.Admin")) {
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        int number;
                        if (args.length == 0) {
                            sender.sendMessage(plname + " Try /rHelp for help!");
                        } else if (args.length == 2) {
                            // The position number is tested before the default keyword, so /rSet
                            // default 1 sets pos 1 of a zone called default instead of changing
                            // the default zone.
                            if (args[1].equalsIgnoreCase("1")) {
                                zones.setPos1(player.getLocation(), player.getWorld(), args[0]);
                                player.sendMessage(plname + " Pos1 set for zone: " + args[0]);
                            } else if (args[1].equalsIgnoreCase("2")) {
                                zones.setPos2(player.getLocation(), player.getWorld(), args[0]);
                                player.sendMessage(plname + " Pos2 set for zone: " + args[0]);
                            } else if (args[0].equalsIgnoreCase("default")) {
                                zones.setDefault(args[1]);
                                sender.sendMessage(plname + " " + args[1] + " was set as default zone");
                            } else {
                                sender.sendMessage(ms.CmdErr());
                            }

                        } else if (args.length == 3) {
                            if (args[0].equalsIgnoreCase("me")) {
                                try {
                                    number = Integer.parseInt(args[2]);
                                    // getLocation gives a new Location on each call, so add and
                                    // subtract do not affect each other or the player. With number
                                    // 5 at 100,64,100, pos 1 becomes 105,69,105 and pos 2 becomes
                                    // 95,59,95. A negative number just swaps the corners, which tp
                                    // accepts because it orders them with min and max.
                                    zones.setPos1(player.getLocation().add(number, number, number), player.getWorld(), args[1]);
                                    zones.setPos2(player.getLocation().subtract(number, number, number), player.getWorld(), args[1]);
                                    String block = " blocks";
                                    // Uses the singular word only for exactly one block.
                                    if (number == 1) {
                                        block = " block";
                                    }
                                    player.sendMessage(plname + " Pos 1 & 2 set " + number + block + " from you");
                                } catch (NumberFormatException e) {
                                    player.sendMessage(ms.CmdErr());
                                }
                            }

                        } else {
                            sender.sendMessage(ms.CmdErr());
                        }
                    } else {
                        sender.sendMessage(plname + " Only ingame players can set zones");
                    }
                } else {
                    sender.sendMessage(ms.noPerm());
                }
            } else if (label.equalsIgnoreCase("rReload")) {
                if (sender.hasPermission("RandomLocation.Admin")) {
                    pl.reloadConfig();
                    pl.Reload();
                    sender.sendMessage(plname + " Config reloaded successfully");
                } else {
                    sender.sendMessage(ms.noPerm());
                }
            } else {
                // An unknown label that still passed the gate gets the no-permission text, not a
                // usage hint.
                sender.sendMessage(ms.noPerm());
            }
        } else {
            sender.sendMessage(ms.noPerm());
        }
    }
}
