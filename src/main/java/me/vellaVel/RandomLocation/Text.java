/*
 * Chat prefixes, messages, sign text and permission nodes. toString returns the stored text, so
 * each constant can be joined straight into strings, as NO_PERM does with CLEAN_NAME.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.ChatColor;

public enum Text {

	NAME(ChatColor.GREEN + "[RandomLocation]"),
	CLEAN_NAME("[RandomLocation]"),
	NO_PERM(ChatColor.DARK_RED + "" + CLEAN_NAME + " You don't have permission"),
	ONLY_PLAYERS(NAME + " Only players can perfrom that command"),
	SIGN_LINE_1(ChatColor.GREEN + "[RL]"),
	SIGN_LINE_2_COLOR(ChatColor.AQUA + ""),
	PERMISSION_USE("RandomLocation.Use"),
	PERMISSION_ADMIN("RandomLocation.Admin");
	
	String text;
	
	Text(String text) {
		this.text = text; 
	}
	
	public String toString() {
		return text;
	}
}
