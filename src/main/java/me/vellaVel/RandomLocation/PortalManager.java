package me.vellaVel.RandomLocation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

class PortalManager {
	private Main pl;
	
	PortalManager(Main main){
		pl = main;
	}
	
	void startTask() {
		// This runs every tick. A player already in the portal walkers list is skipped, so each
		// outcome fires once per entry and not once per tick.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

			@Override
			public void run() {
				for(Zone z : pl.zoneManager.getPortals()) {
					// A zone whose world is not loaded is skipped.
					if(z.getWorld() == null) continue;
					for(Player p : z.getWorld().getPlayers()) {
						if(!pl.timer.portalWalkersContains(p) && z.portalCheck(p)) {
							// Any one of Use, Admin, UsePortal or the Permissions.OpenPortals
							// option allows entry.
							if(!(p.hasPermission("RandomLocation.Use") || p.hasPermission("RandomLocation.Admin") || pl.getConfig().getBoolean("Permissions.OpenPortals") || p.hasPermission("RandomLocation.UsePortal"))) {
								p.sendMessage(ChatColor.DARK_RED+"You don't got permission to use that portal!");
								pl.timer.addPortalWalkers(p);
								continue;
							}
							if(z.getPortalDest().equalsIgnoreCase("none")) {
								p.sendMessage(ChatColor.GREEN+"No portal destination set!");
								pl.timer.addPortalWalkers(p);
								continue;
							}
							pl.zoneManager.teleportPlayer(p, p, z.getPortalDest(), TeleportSource.PORTAL);
							pl.timer.addPortalWalkers(p);
						}
					}
				}
			}
		}, 0L, 1L);
	}
}
