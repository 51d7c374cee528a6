/*
 * Runs a sync task every tick that teleports players standing inside a portal zone to that zone's
 * destination. Each player handled is added to the timer's portal-walker set, whether teleported,
 * refused or told no destination is set. Players already in that set are skipped on later ticks.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

class PortalManager {
	private RandomLocation pl;
	
	PortalManager(RandomLocation main){
		pl = main;
	}
	
	void startTask() {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

			@Override
			public void run() {
				for(String z : pl.zoneHandler.getPortalZones()) {
					if(pl.zoneHandler.getWorld(z) == null) continue;
					for(Player p : pl.zoneHandler.getWorld(z).getPlayers()) {
						if(!pl.timer.portalWalkersContains(p) && pl.teleporter.isInside(pl.zoneHandler.getPos(1, z), pl.zoneHandler.getPos(2, z), p.getLocation(), 0)) {
							// Any one of these grants use: the use or admin permission,
							// Permissions.OpenPortals set true, or RandomLocation.UsePortal.
							if(!(p.hasPermission(Text.PERMISSION_USE.toString()) || p.hasPermission(Text.PERMISSION_ADMIN.toString()) || pl.getConfig().getBoolean("Permissions.OpenPortals") || p.hasPermission("RandomLocation.UsePortal"))) {
								p.sendMessage(ChatColor.DARK_RED+"You don't got permission to use that portal!");
								pl.timer.addPortalWalkers(p);
								continue;
							}
							if(pl.zoneHandler.getPortalDest(z) == null) {
								p.sendMessage(ChatColor.GREEN+"No portal destination set!");
								pl.timer.addPortalWalkers(p);
								continue;
							}
							pl.teleporter.teleportPlayer(p, pl.zoneHandler.getPortalDest(z), TeleportSource.PORTAL);
							pl.timer.addPortalWalkers(p);
						}
					}
				}
			}
		}, 0L, 1L);
	}
}
