// Stand-in of Factions for trying RandomLocation: chunk claims only; not Factions.
package com.massivecraft.factions.entity;

public class Faction {
	static final Faction NONE = new Faction(null);

	private final String name;

	public Faction(String name) {
		this.name = name;
	}

	/** Whether this is the faction of land nobody claims. */
	public boolean isNone() {
		return name == null;
	}
}
