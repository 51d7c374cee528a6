/*
 * Reads and writes zone definitions in the plugin's zone configuration, where each top-level key
 * is a zone name with child keys for two corner positions, a world, a type, a permission and a
 * portal destination. Type checks compare ZoneType without regard to case, and a zone with no
 * ZoneType counts as Teleport. Each setter saves its file right after writing, and setPos then
 * asks the plugin's teleporter to refresh that zone. The default zone is kept in the main plugin
 * configuration, not in the zone file.
 */
package me.vellaVel.RandomLocation;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class Zones {

	RandomLocation plugin;

	public Zones(RandomLocation rl) {
		this.plugin = rl;
	}

	public Set<String> getAllZones() {
		FileConfiguration config = plugin.zones.getConfig();
		return config.getKeys(false);
	}

	public Set<String> getTeleportZones() {
		FileConfiguration config = plugin.zones.getConfig();
		// The key set is emptied and reused as the result, while the loop walks a separate getKeys
		// call.
		Set<String> zones = config.getKeys(false);

		zones.clear();

		for (String zone : config.getKeys(false)) {
			if (config.contains(zone + ".ZoneType")) {
				if (config.getString(zone + ".ZoneType").equalsIgnoreCase("Teleport")) {
					zones.add(zone);
				}
			} else {
				zones.add(zone);
			}
		}

		return zones;
	}

	public World getWorld(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		String worldName = config.getString(zone + ".World");

		// Returns the world only if a world by that name is currently in the server's world list,
		// otherwise null.
		if (this.plugin.getServer().getWorlds().contains(this.plugin.getServer().getWorld(worldName))) {
			return this.plugin.getServer().getWorld(worldName);
		} else {
			return null;
		}
	}

	public Set<String> getNonTeleportZones() {
		FileConfiguration config = plugin.zones.getConfig();
		Set<String> zones = config.getKeys(false);

		zones.clear();

		for (String zone : config.getKeys(false)) {
			if (config.contains(zone + ".ZoneType")) {
				if (config.getString(zone + ".ZoneType").equalsIgnoreCase("NonTeleport")) {
					zones.add(zone);
				}
			}
		}

		return zones;
	}

	public Set<String> getPortalZones() {
		FileConfiguration config = plugin.zones.getConfig();
		Set<String> zones = config.getKeys(false);

		zones.clear();

		for (String zone : config.getKeys(false)) {
			if (config.contains(zone + ".ZoneType")) {
				if (config.getString(zone + ".ZoneType").equalsIgnoreCase("Portal")) {
					zones.add(zone);
				}
			}
		}

		return zones;
	}

	public boolean zoneExists(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		return config.contains(zone);
	}

	public boolean isTeleport(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		if (config.contains(zone + ".ZoneType")) {
			if (config.getString(zone + ".ZoneType").equalsIgnoreCase("Teleport")) {
				return true;
			} else {
				return false;
			}
		} else {
			// A missing ZoneType defaults to Teleport, unlike isNonTeleport and isPortalZone,
			// which return false for it.
			return true;
		}
	}

	public boolean isNonTeleport(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		if (config.contains(zone + ".ZoneType")) {
			if (config.getString(zone + ".ZoneType").equalsIgnoreCase("NonTeleport")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void setPortalDest(String zone, String destination) {
		FileConfiguration config = plugin.zones.getConfig();

		config.set(zone + ".PortalToo", destination);
		this.plugin.zones.saveConfig();
	}

	public String getPortalDest(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		// Yields null unless the zone is a Portal type and has a PortalToo entry, so a destination
		// left on a zone whose type changed is ignored.
		if (isPortalZone(zone) && config.contains(zone + ".PortalToo")) {
			return config.getString(zone + ".PortalToo");
		} else {
			return null;
		}
	}

	public boolean hasCustomPermission(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		if (config.contains(zone + ".Permission")) {
			// The string "false" in any case means no custom permission. setPos writes "false" on
			// every call, so setting a position clears any permission set earlier.
			return !config.getString(zone + ".Permission").equalsIgnoreCase("false");

		} else {
			return false;
		}
	}

	public String getCustomPermission(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		return config.getString(zone + ".Permission");
	}

	public boolean isPortalZone(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		if (config.contains(zone + ".ZoneType")) {
			if (config.getString(zone + ".ZoneType").equalsIgnoreCase("Portal")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String getDefault() {
		// Read from the main plugin configuration, not from the zone file.
		return plugin.getConfig().getString("Teleporting.DefaultZone");
	}

	public void setDefault(String zone) {
		plugin.getConfig().set("Teleporting.DefaultZone", zone);
		plugin.config.saveConfig();
	}

	public void setPos(int pos, String zone, Location loc) {
		// Y is clamped by block value to the range 0..256 on the caller's Location itself. For
		// example, Y -5.3 gives block -6, so Y becomes 0, and Y 300 becomes 256.
		if (loc.getBlockY() < 0) {
			loc.setY(0.00);
		}

		if (loc.getBlockY() > 256) {
			loc.setY(256.00);
		}

		FileConfiguration config = plugin.zones.getConfig();
		// Only block (integer) coordinates are stored.
		config.set(zone + ".Pos" + pos + ".X", loc.getBlockX());
		config.set(zone + ".Pos" + pos + ".Y", loc.getBlockY());
		config.set(zone + ".Pos" + pos + ".Z", loc.getBlockZ());
		// One World key is shared by both positions, so the world of the last position set wins.
		config.set(zone + ".World", loc.getWorld().getName());
		config.set(zone + ".Permission", "false");
		this.plugin.zones.saveConfig();

		// Runs after the save, so the refresh reads the new values.
		plugin.teleporter.refreshLocation(zone);

	}

	public void setZoneType(String zone, String type) {
		FileConfiguration config = plugin.zones.getConfig();
		config.set(zone + ".ZoneType", type);
		this.plugin.zones.saveConfig();
	}

	public Location getPos(int pos, String zone) {
		FileConfiguration config = plugin.zones.getConfig();
		// Missing coordinates come back as 0 from getInt, so an unset position gives a Location at
		// the origin.
		int x = config.getInt(zone + ".Pos" + pos + ".X");
		int y = config.getInt(zone + ".Pos" + pos + ".Y");
		int z = config.getInt(zone + ".Pos" + pos + ".Z");
		String world = config.getString(zone + ".World");

		return new Location(this.plugin.getServer().getWorld(world), x, y, z);
	}

	/**
	 * Returns "fine" or a readable message for the first failed check, tested in order: any zones
	 * at all, the zone, Pos1, then Pos2.
	 */
	public String checkZone(String zone) {
		FileConfiguration config = plugin.zones.getConfig();

		if (config.getKeys(false).size() > 0) {
			if (config.contains(zone)) {

				if (config.contains(zone + ".Pos1")) {

					// Any one of World, X, Y or Z is enough to pass; setPos writes X, Y and Z but
					// never a per-position World.
					if ((config.contains(zone + ".Pos1.World")) || (config.contains(zone + ".Pos1.X")) || (config.contains(zone + ".Pos1.Y")) || (config.contains(zone + ".Pos1.Z"))) {
						if (config.contains(zone + ".Pos2")) {

							if ((config.contains(zone + ".Pos2.World")) || (config.contains(zone + ".Pos2.X")) || (config.contains(zone + ".Pos2.Y")) || (config.contains(zone + ".Pos2.Z"))) {
								return "fine";
							} else {
								return "There is an error in Pos2";
							}
						} else {
							return "Pos2 is not set";
						}

					} else {
						return "There is an error in Pos1";
					}
				} else {
					return "Pos1 is not set";
				}

			} else {
				return "The zone " + zone + " don't exist";
			}
		} else {
			return "There are no zones yet";
		}
	}
}
