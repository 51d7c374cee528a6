// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	boolean isOnline();

	void setFlying(boolean value);
}
