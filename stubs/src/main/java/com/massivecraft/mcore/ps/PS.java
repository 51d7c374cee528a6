// Stand-in of Factions for trying RandomLocation: chunk claims only; not Factions.
package com.massivecraft.mcore.ps;

import java.util.Arrays;

import org.bukkit.Location;

/** The chunk a location lies in. */
public final class PS {
	private final String world;
	private final int chunkX;
	private final int chunkZ;

	private PS(String world, int chunkX, int chunkZ) {
		this.world = world;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
	}

	/**
	 * Keeps only the world and chunk; mcore's PS also keeps the coordinates.
	 */
	public static PS valueOf(Location location) {
		return new PS(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PS && ((PS) other).world.equals(world) && ((PS) other).chunkX == chunkX
				&& ((PS) other).chunkZ == chunkZ;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { world, chunkX, chunkZ });
	}
}
