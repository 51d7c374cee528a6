/*
 * Chooses random safe spots inside configured zones, caches one ready spot per zone and teleports
 * players to them. loadAllLocations and refreshLocation fill the locations cache by calling
 * getLocation, which picks random X/Z within the zone corners and then a height by the
 * Teleporting.SpawnOn mode, through getBlocksOnGround or getTop and then checkLocation.
 * teleportPlayer checks cooldowns and permissions, rechecks the cached spot against the current
 * world, teleports the player, then refreshes that zone's spot and starts protection and cooldown
 * timers. Players who ask before a zone has any cached entry are queued and teleported by the next
 * refreshLocation for that zone.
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

public class Teleporter {
	
    private RandomLocation pl;
    private Random ran;
    
	/**
	 * Block ids that isAir treats as passable; the constructor copies them into the air list so
	 * that contains can be used.
	 */
	int[] Air = new int[] {0,6,27,28,31,32,37,38,39,40,50,55,59,63,64,65,66,68,69,71,75,76,77,83,93,94,96,104,105,106,111,115,141,142,143};
	
	/**
	 * Block ids that isDamage reports, so isGround never accepts them as a floor.
	 */
	int[] Damager = new int[] {8,9,10,11,30,51,70,72,81,90,119,132};
			
	ArrayList<Integer> air = new ArrayList<Integer>();
	ArrayList<Integer> damage = new ArrayList<Integer>();
	
	/**
	 * One ready spot per zone. The value is null for a zone that failed checkZone. A block Y of -1
	 * means no spot was found in all checks, and -2 means SpawnOn matched no mode.
	 */
	private HashMap<String, Location> locations = new HashMap<String, Location>();
	/**
	 * Zone each queued player is waiting for, keyed by player name; the entry for the same name in
	 * waitingPlayersTeleportSource is always added and removed with it.
	 */
	private HashMap<String, String> waitingPlayers = new HashMap<String, String>();
	private HashMap<String, TeleportSource> waitingPlayersTeleportSource = new HashMap<String, TeleportSource>();
	
	public Teleporter(RandomLocation rl) {
		pl = rl;
		ran = new Random();
		for (int id : Air) {
			air.add(id);
		}
		for (int id : Damager) {
			damage.add(id);
		}
	}
		
	public boolean teleportPlayer(Player p, String zone, TeleportSource from) {
		return teleportPlayer(p, zone, from, p);
	}
	
	public boolean teleportPlayer(Player p, String zone, TeleportSource from, CommandSender sender) {
		return teleportPlayer(p, zone, from, sender, true);
	}
	
	/**
	 * firstTimer allows exactly one retry with a freshly refreshed spot before the failure is
	 * reported. Returns true only when the player was actually teleported.
	 */
	private boolean teleportPlayer(Player p, String zone, TeleportSource from, CommandSender sender, boolean firstTimer) {
		if (p.isOnline()) {
			// A new request drops any queued request for this player, so the player is not also
			// teleported later from the queue.
			if (waitingPlayers.containsKey(p.getName())) {
				waitingPlayers.remove(p.getName());
				waitingPlayersTeleportSource.remove(p.getName());
			}
			boolean perm = true;
			if (from.equals(TeleportSource.COMMAND)) {
				// Cooldown per source. Admins skip the check, and sources with no branch here have
				// no cooldown.
				if (pl.timer.cmdsContains(p) && !p.hasPermission(Text.PERMISSION_ADMIN + "")) {
					p.sendMessage(Text.NAME + " You have to wait " + pl.timer.getCmdTimeLeft(p) + "s before you can use " + " that command again");
	                perm = false;
				}
			}
			else if (from.equals(TeleportSource.PORTAL))  {
				if (pl.timer.portalsContains(p) && !p.hasPermission(Text.PERMISSION_ADMIN + "")) {
					p.sendMessage(Text.NAME + " You have to wait " + pl.timer.getPortalTimeLeft(p) + "s before you can use " + " that portal again");
	                perm = false;
				}
			}
			else if (from.equals(TeleportSource.SIGN))  {
				if (pl.timer.signsContains(p) && !p.hasPermission(Text.PERMISSION_ADMIN + "")) {
					p.sendMessage(Text.NAME + " You have to wait " + pl.timer.getSignTimeLeft(p) + "s before you can use " + " that sign again");
	                perm = false;
				}
			}
			if (pl.zoneHandler.hasCustomPermission(zone)) {
				if (!p.hasPermission("RandomLocation." + pl.zoneHandler.getCustomPermission(zone))) {
					perm = false;
					p.sendMessage(ChatColor.DARK_RED + "" + Text.CLEAN_NAME + "You don't have permission for that zone!");
				}
			}
			
			// Overriding if necessary
			if (from.equals(TeleportSource.OVERRIDE)) {
				// OVERRIDE and admin both clear earlier denials, but any denial message already
				// sent is not taken back.
				perm = true;
			}
			else if (p.hasPermission(Text.PERMISSION_ADMIN + "")) {
				perm = true;
            }
			
			boolean notSender = true;
			// notSender becomes false only when the sender is the teleported player, so that
			// player does not also get the "was successfully teleported" line.
			if (sender instanceof Player) {
				if (((Player)sender).getName().equals(p.getName())) {
					notSender = false;
				}
			}
    		if (perm) {
    			if (pl.zoneHandler.getTeleportZones().contains(zone)) {
    				//zone exists
    				if (locations.containsKey(zone)) {
    					//has an location
						Location loc = locations.get(zone);
    					// A null entry comes from loadAllLocations for a zone whose checkZone
    					// result was not "fine".
    					if (loc != null) {
    						//location is not null
    						if (loc.getBlockY() == -1) {
    							//needs to re-run
    							if (!firstTimer) {
    								// The retry also failed. Refreshing still gives the next
    								// request a new candidate.
    								sender.sendMessage(Text.NAME + " Could not find a location to teleport too");
    								refreshLocation(zone);
    								
    							}
    							else {
    								//Re-run
    	    						refreshLocation(zone);
    	        					// Second pass with firstTimer false, so the recursion stops
    	        					// after one retry.
    	        					return teleportPlayer(p, zone, from, sender, false);
    							}
    						}
    						else if (loc.getBlockY() == -2) {
    							//config false
    							sender.sendMessage(Text.NAME + " There is an error in the Config.yml!");
    							sender.sendMessage(Text.NAME + " Please tell any admin that \"Teleporting.SpawnOn\" is");
    							sender.sendMessage(Text.NAME + " not defined or incorrect!");
    						}
    						else {
    							// The cached spot was chosen earlier and the world may have
    							// changed since, so it is validated again before use.
    							if (recheckLocation(loc, zone)) {
		    						boolean keepDirection = pl.config.getConfig().getBoolean("Teleporting.KeepDirection");
		    						if (!keepDirection) {
		    							p.teleport(loc); 
		    						}
		    						else {
		    							// This writes onto the cached Location object itself,
		    							// which refreshLocation replaces right after the teleport.
		    							loc.setPitch(p.getLocation().getPitch());
		    							loc.setYaw(p.getLocation().getYaw());
		    							p.teleport(loc);
		    						}
		    						// Each spot is used once. Refreshing here also teleports any
		    						// queued players for this zone.
		    						refreshLocation(zone);
		    						
		    						// Air mode uses its own protection length and turns off
		    						// flying.
		    						if (pl.config.getConfig().getString("Teleporting.SpawnOn").equalsIgnoreCase("air")) {
		    							pl.timer.addGod(p, pl.getConfig().getInt("Teleporting.AirProtection"));
		    							p.setFlying(false);
		    						}
		    						else {
		    							pl.timer.addGod(p, pl.getConfig().getInt("Teleporting.Protection"));
		    						}
	    							if (notSender) {
	    								sender.sendMessage(Text.NAME + " " + p.getName() + " was successfully teleported");
	    							}	
		    						// Admins get no cooldown, and OVERRIDE adds none.
		    						if (!p.hasPermission(Text.PERMISSION_ADMIN + "")) {
		    							if (from.equals(TeleportSource.COMMAND)) {
		    								pl.timer.addcmds(p, pl.getConfig().getInt("Teleporting.CommandCooldown"));
		    							}
		    							else if (from.equals(TeleportSource.PORTAL)) {
		    								pl.timer.addPortals(p, pl.getConfig().getInt("Teleporting.PortalCooldown"));
		    							}
		    							else if (from.equals(TeleportSource.SIGN)) {
		    								pl.timer.addSigns(p, pl.getConfig().getInt("Teleporting.SignCooldown"));
		    							}	
		    						}
		    						return true;    							
    							}
    							else {
    		    					if (firstTimer) {
    		    						refreshLocation(zone);
		    	    					return teleportPlayer(p, zone, from, sender, false);    		    					
    		    					}
    		    					else {
    		    						sender.sendMessage(Text.NAME + " Could not find a location to teleport too 2");
    		    						refreshLocation(zone);
    		    					}
    							}
    						}	
    					}
    					else {
    						//Location is null
    						sender.sendMessage(Text.NAME + " There is an error in the zones.yml!");
    						sender.sendMessage(Text.NAME + " Please tell any admin that the zone \"" + zone + "\"");
    						sender.sendMessage(Text.NAME + " contains an error");
    					}
    				}
    				else {
    					// The zone has no cache entry yet. The request is queued and completed by
    					// refreshLocation for this zone, and false is returned for now.
    					sender.sendMessage(Text.NAME + " Please wait while loading location...");
    					//teleport them once the location is loaded
    					waitingPlayers.put(p.getName(), zone);
    					waitingPlayersTeleportSource.put(p.getName(), from);
    				}
    			}
    			else {
    				sender.sendMessage(ChatColor.DARK_RED + "" + Text.NAME + " Could not find zone " + "\"" + zone + "\"");
    			}
    		}
    		return false;
		}
		else {
			return false;
		}
	}
	
    /**
     * The Y may come back as a sentinel (-1, -2) or 300 for air mode. Adding 0.5 centres the
     * player in the block: corners at X 10 and 20 give X 10..20, stored as 10.5..20.5.
     */
    public Location getLocation(String zone) {
        // Generate a random coordinate...
        Location loc = getRandomCoordinate(pl.zoneHandler.getPos(1, zone), pl.zoneHandler.getPos(2, zone));
     
        // Then a height...
        loc.setY(getRandomHeight(loc, zone));
       
        loc.add(0.5, 0, 0.5);
        return loc;
    }
    
    public void refreshLocation(String zone) {
        int checks = pl.config.getConfig().getInt("Teleporting.Checks");
        // Zero or negative values fall back to 100 attempts, so the loop always runs at least
        // once.
        if (checks <= 0) {
        	System.out.println(Text.CLEAN_NAME + " Error loading locations!");
        	System.out.println(Text.CLEAN_NAME + " Checks has to be more then 0! (Teleporting.Checks) in config.yml");
        	System.out.println(Text.CLEAN_NAME + " Setting it to default 100");
        	checks = 100;
        }
    	for (int i=1; i<= checks; i++) {
	    	Location loc = getLocation(zone);
	    	// The first attempt with Y >= 0 is stored, and i = checks + 1 ends the loop. If every
	    	// attempt fails, the last one is still stored so that teleportPlayer sees its sentinel
	    	// Y, e.g. with 3 checks the third result with Y -1.
	    	if (loc.getY() >= 0) {
	    		locations.put(zone, loc);
	    		i = checks + 1;
	    	}
	    	else {
	    		//No location
	    		if (i == checks) {
	    			locations.put(zone, loc);
	    		}
	    	}
    	}
    	
    	// Copy the keys, teleportPlayer removes entries from waitingPlayers
    	for (String p : new ArrayList<String>(waitingPlayers.keySet())) {
    		if (zone.equals(waitingPlayers.get(p))) {
    			// Uses the three-argument overload, so the player is also the sender and gets the
    			// messages. Players who are offline are skipped and stay queued.
    			if (Bukkit.getPlayer(p) != null && teleportPlayer(Bukkit.getPlayer(p), waitingPlayers.get(p), waitingPlayersTeleportSource.get(p))) {
    				Bukkit.getPlayer(p).sendMessage(Text.NAME + " Location loaded");
    			}
    		}
    	}
    }
    
    public void loadAllLocations() {
    	// Clearing first means zones that were removed lose their entries. Zones failing checkZone
    	// get null instead of a spot.
    	locations.clear();
    	for (String zone : pl.zoneHandler.getTeleportZones()) {
    		if (pl.zoneHandler.checkZone(zone).equals("fine")) {
    			refreshLocation(zone);
    		}
    		else {
    			locations.put(zone, null);
    		}
    	}
    }

    /**
     * Returns the chosen Y of the feet block, -1 when a ground mode or top search finds nothing,
     * or -2 when SpawnOn matches none of the modes.
     */
    private int getRandomHeight(Location loc, String zone) {
    	String spawnOn = pl.config.getConfig().getString("Teleporting.SpawnOn");
    	if (spawnOn.equalsIgnoreCase("air")) {
        	return 300; //Needs to be higher then 0 (if else)
        }
        Location pos1 = pl.zoneHandler.getPos(1, zone);
        Location pos2 = pl.zoneHandler.getPos(2, zone);
    	// The ground modes only search between the corners' Y values. The top modes scan the whole
    	// column and apply the zone box afterwards.
    	int max = Math.max(pos1.getBlockY(), pos2.getBlockY());
        int min = Math.min(pos1.getBlockY(), pos2.getBlockY());
        int height = -2;
    	if (spawnOn.equalsIgnoreCase("GroundCustom") || spawnOn.equalsIgnoreCase("CustomGround")) {
    		ArrayList<Integer> options = getBlocksOnGround(loc, max, min, pl.config.getConfig().getIntegerList("Teleporting.SpawnOnBlocks"), zone);
    		if (!options.isEmpty()) {
    			// A random pick among all valid heights, not the lowest or highest.
    			height = options.get(ran.nextInt(options.size()));
    		}
    		else {
    			height = -1;
    		}
    	}
    	else if (spawnOn.equalsIgnoreCase("Ground")) {
    		ArrayList<Integer> options = getBlocksOnGround(loc, max, min, null, zone);
    		if (!options.isEmpty()) {
    			height = options.get(ran.nextInt(options.size()));
    		}
    		else {
    			height = -1;
    		}		
    	}
    	else if (spawnOn.equalsIgnoreCase("Grass")) {
    		ArrayList<Integer> grass = new ArrayList<Integer>();
    		grass.add(2); //id of grass
    		ArrayList<Integer> options = getBlocksOnGround(loc, max, min, grass, zone);
    		if (!options.isEmpty()) {
    			height = options.get(ran.nextInt(options.size()));
    		}
    		else {
    			height = -1;
    		}		
    	}
    	else if (spawnOn.equalsIgnoreCase("Top")) {
    		height = getTop(loc, null, zone);
    	}
    	else if (spawnOn.equalsIgnoreCase("TopCustom") || spawnOn.equalsIgnoreCase("CustomTop")) {
    		height = getTop(loc, pl.config.getConfig().getIntegerList("Teleporting.CustomTopBlocks"), zone);
    	}
		return height;
    }
    
    /**
     * First pass: keep heights whose block below (i-1) is in the filter, or is ground when the
     * filter is null. Second pass: keep those that pass checkLocation. For min 60 and max 62, the
     * blocks tested are at Y 59..61. The Y of loc is left changed, and getLocation overwrites it.
     */
    private ArrayList<Integer> getBlocksOnGround(Location loc, int maxHeight, int minHeight, List<Integer> filter, String zone) {
    	ArrayList<Integer> blocks = new ArrayList<Integer>();
    	for (int i=minHeight;i<=maxHeight;i++) {
   			loc.setY(i-1);
    		int id = loc.getBlock().getTypeId();
    		if (filter != null) {
    			if (filter.contains(id)) {
    				blocks.add(i);	
    			}
    		}
    		else {
    			if (isGround(loc)) {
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
     * Snow layers (78) with data below 5 count as passable only at the feet (feet true), never at
     * eye level.
     */
    private boolean isAir(Location loc, boolean feet) {
    	// Otherwise a block is passable exactly when its id is in the air list.
    	if (!air.contains(loc.getBlock().getTypeId()) && (loc.getBlock().getTypeId() != 78 || loc.getBlock().getData() >= 5 || !feet)) {
    		//is not air and is not snow
   			return false;
    	}
		else {
			return true; //Is air
		}	
    }
    
    private boolean isDamage(Location loc) {
    	return damage.contains(loc.getBlock().getTypeId());
    }
    
    private boolean isGround(Location loc) {
    	// Snow layers below data 5 count as air at the feet, so they are never ground.
    	return (!isAir(loc, true) && !isDamage(loc));
    }
    
    /**
     * Scans down from 256 and takes the first i whose block below is ground. Block ids in the
     * filter are skipped, so the scan continues beneath them. With no match, h stays -1.
     */
    private int getTop(Location loc, List<Integer> filter, String zone) {
    	int h = -1;
    	for (int i=256;i>=0;i--) {
    		loc.setY(i-1);
    		int id = loc.getBlock().getTypeId();
    		if (filter != null) {
    			if (!filter.contains(id)) {
    				if (isGround(loc)) {
    					h = i;
    					break;
    				}	
    			}
    			else {
    				continue; //Go to next
    			}
    		}
    		else {
    			if (isGround(loc)) {
    				h = i;
    				break;
    			}
    		}
    	}
    	// Y is written even when h is -1, so the checks below run at that Y.
    	loc.setY(h); //Just to be sure of
    	// The zone's full box, Y included, is applied only after the scan, so a top outside the
    	// zone's heights gives -1.
    	if (isInside(pl.zoneHandler.getPos(1, zone), pl.zoneHandler.getPos(2, zone), loc, 0)) {
	    	if (checkLocation(loc, zone)) {
	    		return h;
	    	}	
    	}
		return -1;
    }

    private Location getRandomCoordinate(Location pos1, Location pos2) {
        // The bound is span+1, so both corners can be chosen; equal corners give bound 1 and
        // always the minimum.
        int x = ran.nextInt(Math.max(pos1.getBlockX(), pos2.getBlockX()) - Math.min(pos1.getBlockX(), pos2.getBlockX()) + 1);
        int z = ran.nextInt(Math.max(pos1.getBlockZ(), pos2.getBlockZ()) - Math.min(pos1.getBlockZ(), pos2.getBlockZ()) + 1);
        x += Math.min(pos1.getBlockX(), pos2.getBlockX());
        z += Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        // Y 0 is a placeholder that getLocation replaces. The world is taken from pos1.
        return new Location(pos1.getWorld(), x, 0, z);
    }
    
    /**
     * Checks a cached spot again for the current SpawnOn mode; air mode is accepted without any
     * block checks.
     */
    private boolean recheckLocation(Location loc, String zone) {
		String spawnOn = pl.config.getConfig().getString("Teleporting.SpawnOn");
		
		if (spawnOn.equalsIgnoreCase("air")) {
			return true;
		}
		
		if (checkLocation(loc, zone)) {
			int block = loc.getBlock().getRelative(BlockFace.DOWN).getTypeId();
			if (spawnOn.equalsIgnoreCase("grass")) {
				if (block == 2) {
					return true;
				} else return false;	
			}
			else if (spawnOn.equalsIgnoreCase("Ground")) {
				// Ground mode only confirms X/Z within the corners here, not Y.
				return isInsideCoords(pl.zoneHandler.getPos(1, zone), pl.zoneHandler.getPos(2, zone), loc);
			}
			else if (spawnOn.equalsIgnoreCase("GroundCustom") || spawnOn.equalsIgnoreCase("CustomGround")) {
				return (pl.config.getConfig().getIntegerList("Teleporting.SpawnOnBlocks").contains(block)); 
			}
			else if (spawnOn.equalsIgnoreCase("Top")) {
				// A clone is used so that getTop's changes to Y do not touch the cached location.
				Location loc2 = loc.clone();
				loc2.setY(getTop(loc2, null, zone));
				return loc.getBlock().equals(loc2.getBlock()); 
			}
			else if (spawnOn.equalsIgnoreCase("TopCustom") || spawnOn.equalsIgnoreCase("CustomTop")) {
				// The left side is read before getTop writes the scanned height into loc's Y; on a
				// match the Y is unchanged.
				if (loc.getBlockY() == getTop(loc, (pl.config.getConfig().getIntegerList("Teleporting.CustomTopBlocks")), zone)) {
					return true;
				}
				else return false;
			}
    		else {
    			// An unknown mode fails here, which leads to one retry and then the failure
    			// message.
    			return false;
    		}	
		}
		else return false;
    }
    
    /**
     * Inclusive X/Z test that ignores Y.
     */
    private boolean isInsideCoords(Location pos1, Location pos2, Location check) {
    	if (check.getBlockX() <= Math.max(pos1.getBlockX(), pos2.getBlockX()) &&
    		check.getBlockX() >= Math.min(pos1.getBlockX(), pos2.getBlockX()) &&
    		check.getBlockZ() <= Math.max(pos1.getBlockZ(), pos2.getBlockZ()) &&
    		check.getBlockZ() >= Math.min(pos1.getBlockZ(), pos2.getBlockZ())) {
    		return true;
    	}
    	else return false;	
    }
    
    private boolean checkLocation(Location loc, String zone) {
    	// feet is the same object as loc, not a copy.
    	Location feet = loc;
    	Location eye = loc.getBlock().getRelative(BlockFace.UP).getLocation();
    	Location block = loc.getBlock().getRelative(BlockFace.DOWN).getLocation();
    	// The block checks come first, and the && short-circuits, so the Factions lookup and range
    	// checks run only for spots with free space and solid ground.
    	if (isAir(eye, false) && isAir(feet, true) && isGround(block) && factionCheck(loc) && inRadiusCheck(loc, zone) && isNotInsideNonTeleport(loc)) {
	    	return true;
	    }
	    else {
	    	return false;
	    }
    }
    
    /**
     * True only when loc is outside every non-teleport zone; the loop keeps running after a hit,
     * but the result stays false.
     */
    public boolean isNotInsideNonTeleport(Location loc) {
    	boolean inside = false;
		for (String zone : pl.zoneHandler.getNonTeleportZones()) {
			if (isInside(pl.zoneHandler.getPos(1, zone), pl.zoneHandler.getPos(2, zone), loc, 0)) {
				inside = true;
			}
		}
		return !inside;
    }
    
	/**
	 * Inclusive on all three axes. Corners at X 0 and 10 with range 5 accept X -5..15.
	 */
	public boolean isInside(Location pos1, Location pos2, Location check, int range) {
		// The box of the two corners grows by range on every side; the corners are not moved.
		if (Math.max(pos1.getBlockX(), pos2.getBlockX()) + range >= check.getBlockX() &&
			Math.min(pos1.getBlockX(), pos2.getBlockX()) - range <= check.getBlockX() &&
			Math.max(pos1.getBlockY(), pos2.getBlockY()) + range >= check.getBlockY() &&
			Math.min(pos1.getBlockY(), pos2.getBlockY()) - range <= check.getBlockY() &&
			Math.max(pos1.getBlockZ(), pos2.getBlockZ()) + range >= check.getBlockZ() &&
			Math.min(pos1.getBlockZ(), pos2.getBlockZ()) - range <= check.getBlockZ()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private boolean inRadiusCheck(Location check, String zone) {
		boolean useRange = pl.config.getConfig().getBoolean("Range.Enable");
		String rangeFrom = pl.config.getConfig().getString("Range.From");
		int range = pl.config.getConfig().getInt("Range.Range");
		if (useRange) {
			//Calculate the distance
			Location pos1 = null;
			Location pos2 = null;
			// "rlz" widens the zone box by range. "spawn" uses a zero-size box at the world spawn,
			// so with spawn at (0,64,0) and range 100 the spot must lie within X -100..100, Y
			// -36..164 and Z -100..100.
			if (rangeFrom.equalsIgnoreCase("rlz")) {
				pos1 = pl.zoneHandler.getPos(1, zone);
				pos2 = pl.zoneHandler.getPos(2, zone);
			}
			else if (rangeFrom.equalsIgnoreCase("spawn")) {
				pos1 = pl.zoneHandler.getPos(1, zone).getWorld().getSpawnLocation();
				pos2 = pos1.clone();
			}
			else {
				System.out.println(Text.CLEAN_NAME + " An error accured!");
				System.out.println(Text.CLEAN_NAME + " Range from not defined(Range.From) in config.yml!");
				System.out.println(Text.CLEAN_NAME + " Range from has to be either \"spawn\" or \"rlz\"");
				// An unknown Range.From rejects every candidate, so every refresh ends with a -1
				// sentinel.
				return false;
			}
			return isInside(pos1, pos2, check, range);
		}
		else {
			return true;
		}
	}
	
	private boolean factionCheck(Location loc) {
        try {
	    	if (!pl.isFactionsInstalled()) {
	    		return true;
	        }
	    	// Only land with no faction (isNone) is accepted; any claimed land is rejected.
	    	Faction faction = BoardColls.get().getFactionAt(PS.valueOf(loc));
	    	if (!faction.isNone()) return false;
	    	return true;
	    }
	    catch (Exception e) {
	        // When the lookup throws, the spot is accepted, and faction support is switched off in
	        // the loaded config only.
	        pl.getLogger().warning("An unsuported version of Factions is installed!");
	        pl.getLogger().warning("Turning faction support off!");
	        pl.getConfig().set("Other.UseFactionSupport", false);
	        return true;
	    }
    }
}
