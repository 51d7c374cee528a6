/*
 * Picks random standable spots inside configured teleport zones, caches one per zone, and
 * teleports players to them. refreshLocation schedules a task that samples random columns, chooses
 * a height according to Teleporting.SpawnOn, and stores the result in locations. It then retries
 * the players queued in waitingPlayers for that zone. teleportPlayer checks cooldowns and
 * permissions, rechecks the cached spot, uses it, and triggers a new refresh so the next request
 * gets a different spot. The air and damage lists, filled in the constructor, decide which blocks
 * count as standable.
 */
package me.vellaVel.RandomLocation;

import com.massivecraft.factions.entity.BoardColls;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.mcore.ps.PS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Teleporter2 {
	private RandomLocation pl;
	private Random ran;
	// block ids a player can stand inside
	int[] Air = { 0, 6, 27, 28, 31, 32, 37, 38, 39, 40, 50, 55, 59, 63, 64, 65, 66, 68, 69, 71, 75, 76, 77, 83, 93, 94,
			96, 104, 105, 106, 111, 115, 141, 142, 143 };
	// block ids that hurt or trap a player standing on them
	int[] Damager = { 8, 9, 10, 11, 30, 51, 70, 72, 81, 90, 119, 132 };
	/**
	 * Integer list copies of Air and Damager, so the checks below can test membership with
	 * contains.
	 */
	ArrayList<Integer> air = new ArrayList<Integer>();
	ArrayList<Integer> damage = new ArrayList<Integer>();
	
	
	// a y of -1 means no location was found, -2 means Teleporting.SpawnOn is invalid
	private HashMap<String, Location> locations = new HashMap<String, Location>();
	
	/**
	 * Holds requests that arrived before a zone had a cached entry, keyed by player name to zone
	 * name. waitingPlayersTeleportSource holds the source under the same keys, and the two maps
	 * are always put into and removed from together.
	 */
	private HashMap<String, String> waitingPlayers = new HashMap<String, String>();
	private HashMap<String, TeleportSource> waitingPlayersTeleportSource = new HashMap<String, TeleportSource>();
	
	public Teleporter2(RandomLocation plugin) {
		this.pl = plugin;
		this.ran = new Random();
		for (int id : Air) {
			air.add(id);
		}
		for (int id : Damager) {
			damage.add(id);
		}
	}
	
	/**
	 * Uses the player as the sender, so messages meant for the sender go to the player.
	 */
	public boolean teleportPlayer(Player p, String zone, TeleportSource from) {
		return this.teleportPlayer(p, zone, from, p);
	}
	/**
	 * Passes firstTimer as true, which allows a single internal retry.
	 */
	public boolean teleportPlayer(Player p, String zone, TeleportSource from, CommandSender sender) {
		return teleportPlayer(p, zone, from, sender, true);
	}
	
	/**
	 * When the cached spot is marked -1 or fails its recheck, firstTimer lets the method refresh
	 * the zone and call itself once with false. On that second pass the failure is reported to the
	 * sender instead of recursing again.
	 */
	private boolean teleportPlayer(Player p, String zone, TeleportSource from, CommandSender sender,boolean firstTimer) {
		if(p.isOnline()) {
			// A pending queued request for this player is dropped first, so a new call replaces an
			// older one. If this call queues again further down, both entries are re-added.
			if(this.waitingPlayers.containsKey(p.getName())) {
				this.waitingPlayers.remove(p.getName());
				this.waitingPlayersTeleportSource.remove(p.getName());
			}
			// perm starts true and each failed check clears it. Each source is checked only
			// against its own cooldown, and the admin permission skips the cooldown checks.
			boolean perm = true;
			
			if(from.equals(TeleportSource.COMMAND)) {
				if (pl.timer.cmdsContains(p)) {
					if (!p.hasPermission("" + Text.PERMISSION_ADMIN)) {
						p.sendMessage(Text.NAME+ " You have to wait " + pl.timer.getCmdTimeLeft(p)
								+ "s before you can use "
								+ " that command again");
						perm = false;
					}
				}
			}
			else if(from.equals(TeleportSource.PORTAL)) {
				if (pl.timer.portalsContains(p)) {
					if (!p.hasPermission("" + Text.PERMISSION_ADMIN)) {
						p.sendMessage(Text.NAME + " You have to wait " + pl.timer.getPortalTimeLeft(p)
								+ "s before you can use "
								+ " that portal again");
						perm = false;
					}
				}
			}
			else  if(from.equals(TeleportSource.SIGN)) {
				if (pl.timer.signsContains(p)) {
					if (!p.hasPermission("" + Text.PERMISSION_ADMIN)) {
						p.sendMessage(Text.NAME + " You have to wait " + pl.timer.getSignTimeLeft(p)
								+ "s before you can use "
								+ " that sign again");
						perm = false;
					}
				}
			}
			
			
			if(pl.zoneHandler.hasCustomPermission(zone)) {
				if(!p.hasPermission("RandomLocation." +pl.zoneHandler.getCustomPermission(zone))) {
					perm = false;
					p.sendMessage(ChatColor.DARK_RED + "" + Text.CLEAN_NAME + "You don't have permission for that zone!");
				}
			}
			
			
			// OVERRIDE or the admin permission sets perm back to true after all the checks. The
			// zone permission message above may already have been sent even though the teleport
			// goes ahead.
			if(from.equals(TeleportSource.OVERRIDE)) {
				perm = true;
			} else if (p.hasPermission("" + Text.PERMISSION_ADMIN)) {
				perm = true;
			}
			
			// notSender is false only when the sender is the teleported player. Any other sender,
			// including the console, gets the success message.
			boolean notSender = true;
			if(sender instanceof Player) {
				if(((Player) sender).getName().equals(p.getName())) {
					notSender = false;
				}
			}
			
			if(perm) {
				if(pl.zoneHandler.getTeleportZones().contains(zone)) {
					// A missing key means the zone's scheduled refresh has not stored anything
					// yet, so the player is queued. A key holding null comes from loadAllLocations
					// for a zone that failed checkZone.
					if(this.locations.containsKey(zone)) {
						Location loc = locations.get(zone);
						if(loc != null) {
							// refreshLocation stores -1 when every attempt failed. getRandomHeight
							// returns -2 when SpawnOn matches none of its modes.
							if(loc.getBlockY() == -1) {
								if(!firstTimer) {
									sender.sendMessage(Text.NAME + " Could not find a location to teleport too");
									refreshLocation(zone);
								} else {
									refreshLocation(zone);
									return this.teleportPlayer(p, zone, from, sender, false);
								}
								
							} else if (loc.getBlockY() == -2) {
								sender.sendMessage(Text.NAME + " There is an error in the Config.yml!");
								sender.sendMessage(Text.NAME + " Please tell any admin that " + "\"Teleporting.SpawnOn\" is");
								sender.sendMessage(Text.NAME + " not defined or incorrect!");
							} else {
								// The blocks at the cached spot may have changed since it was
								// computed, so it is validated again before use.
								if(recheckLocation(loc, zone)) {
									boolean keepDirection = pl.config.getConfig().getBoolean("Teleporting.KeepDirection");
									if(!keepDirection) {
										p.teleport(loc);
									} else {
										// Pitch and yaw are written onto the cached Location
										// object itself; a later refresh stores a new object for
										// the zone.
										loc.setPitch(p.getLocation().getPitch());
										loc.setYaw(p.getLocation().getYaw());
										p.teleport(loc);
									}
									refreshLocation(zone);
									// In air mode the spot's y is 300, so the player gets
									// AirProtection seconds of god time and flying is turned off.
									if(pl.config.getConfig().getString("Teleporting.SpawnOn").equalsIgnoreCase("air")) {
										pl.timer.addGod(p, pl.getConfig().getInt("Teleporting.AirProtection"));
										p.setFlying(false);
									}
									if(notSender) {sender.sendMessage(Text.NAME + " " + p.getName() + " was successfully teleported");}
									
									// Cooldowns start only after a successful teleport and only
									// for players without the admin permission. OVERRIDE starts no
									// cooldown.
									if (!p.hasPermission("" + Text.PERMISSION_ADMIN)) {
										if(from.equals(TeleportSource.COMMAND)) {
											pl.timer.addcmds(p, pl.getConfig().getInt("Teleporting.CommandCooldown"));
										} else if (from.equals(TeleportSource.PORTAL)) {
											pl.timer.addPortals(p, pl.getConfig().getInt("Teleporting.PortalCooldown"));
										}
										else if(from.equals(TeleportSource.SIGN)) {
											pl.timer.addSigns(p, pl.getConfig().getInt("Teleporting.SignCooldown"));
										}
									}
									return true;
								} else {
									if(firstTimer) {
										refreshLocation(zone);
										return this.teleportPlayer(p, zone, from, sender, false);
									} else {
										sender.sendMessage(Text.NAME + " Could not find a location to teleport too 2");
										refreshLocation(zone);
									}
								}
							}
						} else {
							sender.sendMessage(Text.NAME + " There is an error in the zones.yml!");
							sender.sendMessage(Text.NAME + " Please tell any admin that the zone " + "\"" + zone + "\"");
							sender.sendMessage(Text.NAME + " contains an error");
						}
					} else {
						sender.sendMessage(Text.NAME + " Please wait while loading location...");
						this.waitingPlayers.put(p.getName(), zone);
						this.waitingPlayersTeleportSource.put(p.getName(), from);
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "" + Text.NAME + " Could not find zone " + "\"" + zone + "\"");
				}
				
			}
		}
		return false;
	}
	/**
	 * Adding 0.5 to x and z centres the player on the block. For example, column x 10, z -3 with
	 * height 64 becomes (10.5, 64, -2.5).
	 */
	private Location getLocation(String zone) {
		Location loc = this.getRandomCoordinate(pl.zoneHandler.getPos(1, zone),pl.zoneHandler.getPos(2, zone));
		loc.setY(this.getRandomHeight(loc, zone));
		loc.add(0.5, 0, 0.5);
		return loc;
	}
	
	/**
	 * The search runs as a task on the main server thread, which is where it reads blocks and
	 * loads chunks. Callers return before the new entry is stored.
	 */
	public void refreshLocation(final String zone){
		
		  BukkitScheduler scheduler = pl.getServer().getScheduler();
		  scheduler.runTask(pl, new Runnable() {
		  public void run() { 
				int checks = pl.config.getConfig().getInt("Teleporting.Checks");
				// A Checks value of zero or less is replaced by 100 for this run only.
				if(checks <= 0) {
					System.out.println(Text.CLEAN_NAME + " Error loading locations!");
					System.out.println(Text.CLEAN_NAME + " Checks has to be more then 0! (Teleporting.Checks) in config.yml");
					System.out.println(Text.CLEAN_NAME + " Setting it to default 100");
					checks = 100;
				}
				// The first attempt with y of 0 or more is stored, and setting i to checks + 1
				// ends the loop. Otherwise the last failed attempt, with y of -1 or -2, is stored
				// as the failure marker. For example, with checks 3 and heights -1 then 70, the
				// second attempt is stored and the loop stops.
				for(int i = 1; i <= checks; i++) {
					Location loc = getLocation(zone);
					if(loc.getY() >= 0) {
						locations.put(zone, loc);
						i = checks + 1;
					} else if(i == checks) {
						locations.put(zone, loc);
					}
					
					
					// If the chunk is not loaded, it is first loaded without generation. When that
					// succeeds the chunk is unloaded again; when it fails the chunk is loaded with
					// generation allowed.
					if(!loc.getChunk().isLoaded()) {
						if(loc.getWorld().loadChunk(loc.getChunk().getX(), loc.getChunk().getZ(), false)) {
							loc.getChunk().unload();
						} else {
							loc.getWorld().loadChunk(loc.getChunk().getX(), loc.getChunk().getZ(), true);
						}
					}
				}
				// The loop walks a copy of the keys because teleportPlayer removes entries from
				// waitingPlayers. Players that are offline stay queued.
				for(String p:new ArrayList<String>(waitingPlayers.keySet())) {
					if(waitingPlayers.get(p).equals(zone)) {
						if(Bukkit.getPlayer(p) != null && teleportPlayer(Bukkit.getPlayer(p), waitingPlayers.get(p), waitingPlayersTeleportSource.get(p))) {
							Bukkit.getPlayer(p).sendMessage(Text.NAME + " Location loaded");
							}
					}
				}
		  } });
		
	}
	
	/**
	 * Clearing first means any request made during the reload is queued until that zone's
	 * scheduled refresh stores a new entry.
	 */
	public void loadAllLocations(){
		// Every zone either gets a refresh or a null entry marking it as invalid.
		this.locations.clear();
		for(String zone:pl.zoneHandler.getTeleportZones()){
			if(pl.zoneHandler.checkZone(zone).equals("fine")) {
				this.refreshLocation(zone);
			} else {
				this.locations.put(zone, null);
			}
			
		}
	}
	
	/**
	 * Mode names are compared ignoring case. Ground, GroundCustom and Grass pick a random valid
	 * height between the zone's lowest and highest y. Top and TopCustom scan down from 256. -1
	 * means no spot was found.
	 */
	private int getRandomHeight(Location loc, String zone) {
		String spawnOn = pl.config.getConfig().getString("Teleporting.SpawnOn");
		if (spawnOn.equalsIgnoreCase("air")) {
			return 300;
		} else {
			int height = -2;
			Location pos1 = pl.zoneHandler.getPos(1, zone);
			Location pos2 = pl.zoneHandler.getPos(2, zone);
			int max = Math.max(pos1.getBlockY(), pos2.getBlockY());
			int min = Math.min(pos1.getBlockY(), pos2.getBlockY());
			
			if (spawnOn.equalsIgnoreCase("GroundCustom")) {
				ArrayList<Integer> options = getBlocksOnGround(loc,max, min,
						pl.config.getConfig().getIntegerList("Teleporting.SpawnOnBlocks"), zone);
				if (!(options.isEmpty())) {
					height = options.get(ran.nextInt(options.size()));
				} else {
					height = -1;
				}
				
			} else if (spawnOn.equalsIgnoreCase("Ground")) {
				ArrayList<Integer> options = getBlocksOnGround(loc,max, min, null, zone);
				if (!(options.isEmpty())) {
					height = options.get(ran.nextInt(options.size()));
				} else {
					height = -1;
				}
			} else if (spawnOn.equalsIgnoreCase("Grass")) {
				// Grass mode is GroundCustom with a fixed filter holding only block id 2.
				ArrayList<Integer> grass = new ArrayList<Integer>();
				grass.add(2);
				ArrayList<Integer> options = getBlocksOnGround(loc,max, min, grass, zone);
				if (!(options.isEmpty())) {
					height = options.get(ran.nextInt(options.size()));
				} else {
					height = -1;
				}
			} else if (spawnOn.equalsIgnoreCase("Top")) {
				height = getTop(loc, null, zone);
			} else if (spawnOn.equalsIgnoreCase("TopCustom")) {
				height = getTop(loc, pl.config.getConfig().getIntegerList("Teleporting.CustomTopBlocks"), zone);
			}
			return height;
		}
	}
	
	/**
	 * Works in two passes. The first keeps each height i whose block at i-1 is in the filter, or,
	 * with a null filter, is neither air nor damage. The second keeps only heights that pass
	 * checkLocation. For example, with min 60, max 62 and only stone at 61, just 62 is a
	 * candidate. The y of loc is left changed.
	 */
	private ArrayList<Integer> getBlocksOnGround(Location loc,int maxHeight, int minHeight, List<Integer> filter, String zone) {
		ArrayList<Integer> blocks = new ArrayList<Integer>();
		for (int i = minHeight; i <= maxHeight; i++) {
			loc.setY(i - 1);
			int id = loc.getBlock().getTypeId();
			if (filter != null) {
				if (filter.contains(id)) {
					blocks.add(i);
				}
			} else {
				if (!(air.contains(id) || damage.contains(id))) {
					blocks.add(i);
				}
			}
		}
		ArrayList<Integer> finals = new ArrayList<Integer>();
		for (int i : blocks) {
			loc.setY(i);
			if (checkLocation(loc, zone)) {
				finals.add(i);
			}
		}
		return finals;
	}

	/**
	 * Scans down from 256 and stops at the first height whose block below is not skipped. With a
	 * filter, the filter's ids and id 0 are skipped, so the list names blocks to look through. For
	 * example, if the first block not skipped is stone at 70, h becomes 71. The result must lie
	 * inside the zone box, including y, and pass checkLocation; otherwise the method returns -1.
	 */
	private int getTop(Location loc, List<Integer> filter, String zone) {
		int h = -1;
		for (int i = 256; i >= 0; i--) {
			loc.setY(i - 1);
			int id = loc.getBlock().getTypeId();
			if (filter != null) {
				if (filter.contains(id) || id == 0) {
				} else {
					h = i;
					break;
				}
			} else {
				if (air.contains(id) || damage.contains(id)) {
				} else {
					h = i;
					break;
				}
			}

		}
		loc.setY(h);
		if (isInside(pl.zoneHandler.getPos(1, zone),pl.zoneHandler.getPos(2, zone), loc,0)) {
			if(checkLocation(loc, zone)){
				return h;
			} else {
				return -1;
			}
			
		}
		return -1;
	}
	
	/**
	 * nextInt(max - min + 1) + min gives a uniform value in the inclusive range. For x bounds 5
	 * and -3, nextInt(9) returns 0 to 8, which shifts to -3 to 5. y is left at 0, and getLocation
	 * sets it.
	 */
	private Location getRandomCoordinate(Location pos1, Location pos2) {
		int x = ran.nextInt(Math.max(pos1.getBlockX(), pos2.getBlockX()) - Math.min(pos1.getBlockX(), pos2.getBlockX()) + 1);
		int z = ran.nextInt(Math.max(pos1.getBlockZ(), pos2.getBlockZ()) - Math.min(pos1.getBlockZ(), pos2.getBlockZ()) + 1);
		x = x + Math.min(pos1.getBlockX(), pos2.getBlockX());
		z = z + Math.min(pos1.getBlockZ(), pos2.getBlockZ());
		return new Location(pos1.getWorld(), x, 0, z);
	}
	
	/**
	 * Air mode accepts any spot. Every other mode must pass checkLocation and then a mode-specific
	 * test. An unrecognised mode returns false.
	 */
	private boolean recheckLocation(Location loc, String zone) {
		String spawnOn = pl.config.getConfig().getString("Teleporting.SpawnOn");
		if (spawnOn.equalsIgnoreCase("air")) {
			return true;
		} else if (checkLocation(loc, zone)) {
			int block = loc.getBlock().getRelative(BlockFace.DOWN).getTypeId();
			if (spawnOn.equalsIgnoreCase("grass")) {
				if (block == 2) {
					return true;
				} else {
					return false;
				}
			} else if (spawnOn.equalsIgnoreCase("Ground")) {
				// Ground only checks the x and z bounds here, since checkLocation already covered
				// the blocks.
				return isInsideCoords(pl.zoneHandler.getPos(1, zone),pl.zoneHandler.getPos(2, zone), loc);
			} else if (spawnOn.equalsIgnoreCase("GroundCustom")) {
				return pl.config.getConfig().getIntegerList("Teleporting.SpawnOnBlocks").contains(block);
			} else if (spawnOn.equalsIgnoreCase("Top")) {
				return loc.getBlock().equals(loc.getWorld().getHighestBlockAt(loc));
			} else if (spawnOn.equalsIgnoreCase("TopCustom")) {
				// The left side is read before getTop runs, so the cached y is compared with a
				// fresh scan. getTop leaves loc at its own result.
				if (loc.getBlockY() == getTop(loc, pl.config.getConfig().getIntegerList("Teleporting.CustomTopBlocks"),
						zone)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		return false;
	}
	
	private boolean isInsideCoords(Location pos1, Location pos2, Location check) {
		if (check.getBlockX() <= Math.max(pos1.getBlockX(), pos2.getBlockX())
				&& check.getBlockX() >= Math.min(pos1.getBlockX(), pos2.getBlockX())
				&& check.getBlockZ() <= Math.max(pos1.getBlockZ(), pos2.getBlockZ())
				&& check.getBlockZ() >= Math.min(pos1.getBlockZ(), pos2.getBlockZ())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The feet and eye blocks must both be in air, and the block below must be in neither air nor
	 * damage. For example, feet 0, eye 31 and stone below passes the block test, while water (8)
	 * below fails it. The factions and range checks come after.
	 */
	private boolean checkLocation(Location loc, String zone) {

		int feet = loc.getBlock().getTypeId();
		int eye = loc.getBlock().getRelative(BlockFace.UP).getTypeId();
		int block = loc.getBlock().getRelative(BlockFace.DOWN).getTypeId();
		if (air.contains(eye) && air.contains(feet)) {
			if (!(air.contains(block)) && !damage.contains(block)) {
				// no factions protection and in range location found!
				if (factionCheck(loc)) {
					if (inRadiusCheck(loc, zone)) {
						return true;
					}
				}
			}
		}
		return false;

	}
	
	/**
	 * Tests against the inclusive box of the two corners, grown by range on every axis. For
	 * example, x corners 0 and 10 with range 5 accept x from -5 to 15.
	 */
	public boolean isInside(Location pos1, Location pos2, Location check, int range) {
		if (Math.max(pos1.getBlockX(), pos2.getBlockX()) + range >= check.getBlockX()
				&& Math.min(pos1.getBlockX(), pos2.getBlockX()) - range <= check.getBlockX()
				&& Math.max(pos1.getBlockY(), pos2.getBlockY()) + range >= check.getBlockY()
				&& Math.min(pos1.getBlockY(), pos2.getBlockY()) - range <= check.getBlockY()
				&& Math.max(pos1.getBlockZ(), pos2.getBlockZ()) + range >= check.getBlockZ()
				&& Math.min(pos1.getBlockZ(), pos2.getBlockZ()) - range <= check.getBlockZ()) {
			return true;

		} else {
			return false;
		}
	}
	
	/**
	 * When Range is disabled, every spot passes. "rlz" grows the zone box by Range.Range; "spawn"
	 * uses a cube of that size around the world spawn. Any other value logs an error and rejects
	 * the spot, which makes every search in the zone fail.
	 */
	private boolean inRadiusCheck(Location check, String zone) {
		boolean useRange = pl.config.getConfig().getBoolean("Range.Enable");
		String rangeFrom = pl.config.getConfig().getString("Range.From");
		int range = pl.config.getConfig().getInt("Range.Range");
		if (useRange) {
			Location pos1;
			Location pos2;
			if (rangeFrom.equalsIgnoreCase("rlz")) {
				pos1 = pl.zoneHandler.getPos(1, zone);
				pos2 = pl.zoneHandler.getPos(2, zone);
			} else if (rangeFrom.equalsIgnoreCase("spawn")) {
				pos1 = pl.zoneHandler.getPos(1, zone).getWorld().getSpawnLocation();
				pos2 = pos1.clone();
			} else {
				System.out.println(Text.CLEAN_NAME + " An error accured!");
				System.out.println(Text.CLEAN_NAME + " Range from not defined(Range.From) in config.yml!");
				System.out.println(Text.CLEAN_NAME + " Range from has to be either " + "\"spawn\"" + " or " + "\"rlz\"");
				return false;
			}
			return isInside(pos1, pos2, check, range);
		} else {
			return true;
		}

	}
	
	/**
	 * With Factions present, only land where isNone holds passes. Without it, every spot passes.
	 */
	private boolean factionCheck(Location loc) {
		
		if (pl.isFactionsInstalled()) {
			Faction faction = BoardColls.get().getFactionAt(PS.valueOf(loc));
			if (faction.isNone()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
