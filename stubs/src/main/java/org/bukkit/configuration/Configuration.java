// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.configuration;

public interface Configuration {
	Object get(String path);
}
