// Stand-in of Factions for trying RandomLocation: chunk claims only; not Factions.
package com.massivecraft.factions;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named Factions that the stand-in server enables when a session asks. */
public class Factions extends JavaPlugin {
}
