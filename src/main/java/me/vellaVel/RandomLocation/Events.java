/*
 * Listens for sign, block break and damage events. A sign is recognised only by its first two
 * lines being exactly green Random and green Location, the format onSignCreate writes, so clicking
 * and breaking both depend on that one format. Clicks hand the zone named on the third line to the
 * plugin's teleporter, with the sign as source, and damage is cancelled while the timer lists the
 * player.
 */
package me.vellaVel.RandomLocation;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Turns "[rl]" signs into teleport signs, guards them from being broken, and cancels damage for
 * players the timer protects.
 */
public class Events implements Listener {

    Events signs;
    Zones zones;
    RandomLocation pl;

    public Events(RandomLocation pl) {
        this.pl = pl;
    }

    @EventHandler
    public void onSignClick(PlayerInteractEvent event) {
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            try {
                // A block that is not a sign throws ClassCastException here, and a null clicked
                // block throws NullPointerException. Both fall into the empty catch below, which
                // is how ordinary right clicks get ignored.
                Sign sign = (Sign) event.getClickedBlock().getState();
                if ((sign.getLine(0).equals(ChatColor.GREEN + "Random"))
                        && (sign.getLine(1).equals(ChatColor.GREEN + "Location"))) {
                    // The click is cancelled whether or not the player is then allowed to
                    // teleport.
                    event.setCancelled(true);
                    if (event.getPlayer().hasPermission(Text.PERMISSION_USE.toString()) || (pl.getConfig().getBoolean("Teleporting.rSpawnPermission"))) {
                        String Destination = pl.getConfig().getString("Teleporting.DefaultZone");
                        // A third line holding only the aqua code means no zone was written, so
                        // the DefaultZone from config is used. Otherwise the colour code is
                        // stripped off to get the zone name.
                        if (!sign.getLine(2).equalsIgnoreCase(ChatColor.AQUA + "")) {
                            Destination = sign.getLine(2).replace(ChatColor.AQUA + "", "");
                        }
                        pl.teleporter.teleportPlayer(event.getPlayer(), Destination, TeleportSource.SIGN);
                    } else {
                        event.getPlayer().sendMessage(Text.NO_PERM.toString());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @EventHandler
    public void onSignCreate(SignChangeEvent event) {
        // Only admins can create teleport signs. For anyone else the [rl] text stays as typed and
        // never matches the green check used on click.
        if ((event.getLine(0).equalsIgnoreCase("[rl]"))
                && (event.getPlayer().hasPermission(Text.PERMISSION_ADMIN.toString()))) {
            // The typed second and third lines move down one, to lines three and four. The zone
            // name typed on line two is therefore read from line three on click, and the typed
            // fourth line is dropped.
            String line2 = event.getLine(1);
            String line3 = event.getLine(2);
            event.setLine(0, ChatColor.GREEN + "Random");
            event.setLine(1, ChatColor.GREEN + "Location");
            event.setLine(2, ChatColor.AQUA + line2);
            event.setLine(3, ChatColor.AQUA + line3);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (!event.getPlayer().hasPermission(Text.PERMISSION_ADMIN.toString())) {
            // Checks the broken block plus the blocks above it and on its four sides, so a
            // non-admin cannot break a block that has a teleport sign on top of it or against one
            // of its sides.
            Block block = event.getBlock();
            ArrayList<Block> blocks = new ArrayList<>();
            blocks.add(block);
            blocks.add(block.getRelative(BlockFace.UP));
            blocks.add(block.getRelative(BlockFace.EAST));
            blocks.add(block.getRelative(BlockFace.WEST));
            blocks.add(block.getRelative(BlockFace.NORTH));
            blocks.add(block.getRelative(BlockFace.SOUTH));
            for (int i = 0; i < blocks.size(); i++) {
                try {
                    // Neighbours that are not signs throw on the cast and are skipped by the empty
                    // catch.
                    Sign sign = (Sign) blocks.get(i).getState();
                    if ((sign.getLine(0).equals(ChatColor.GREEN + "Random"))
                            && (sign.getLine(1).equals(ChatColor.GREEN + "Location"))) {
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(Text.NO_PERM.toString());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Players stay in the timer's gods for the protection seconds after a teleport.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (pl.timer.godsContains(player)) {
                event.setCancelled(true);
            }
        }
    }
}
