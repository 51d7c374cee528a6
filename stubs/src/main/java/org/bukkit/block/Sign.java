// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.block;

public interface Sign extends BlockState {
	String getLine(int index);
}
