// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.command;

public abstract class Command {
	/**
	 * The name is dropped; Bukkit's Command keeps it for getName.
	 */
	protected Command(String name) {
	}
}
