// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only five colours, where Bukkit's ChatColor has all colours and formats.
	 */
	DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b');

	private final String code;

	ChatColor(char code) {
		this.code = "\u00a7" + code;
	}

	@Override
	public String toString() {
		return code;
	}
}
