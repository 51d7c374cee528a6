// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event implements Cancellable {
	private final Block block;
	private final Player player;
	private boolean cancel;

	public BlockBreakEvent(Block theBlock, Player player) {
		this.block = theBlock;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
