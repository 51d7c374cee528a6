// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit;

public interface Chunk {
	int getX();

	int getZ();

	boolean isLoaded();

	boolean unload();
}
