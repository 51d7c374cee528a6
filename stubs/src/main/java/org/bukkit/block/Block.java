// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
	int getTypeId();

	byte getData();

	Block getRelative(BlockFace face);

	Location getLocation();

	BlockState getState();
}
