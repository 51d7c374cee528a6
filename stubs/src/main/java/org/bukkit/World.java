// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
	String getName();

	Location getSpawnLocation();

	List<Player> getPlayers();

	Block getBlockAt(int x, int y, int z);

	Block getHighestBlockAt(Location location);

	Chunk getChunkAt(Location location);

	boolean loadChunk(int x, int z, boolean generate);
}
