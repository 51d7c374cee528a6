// Stand-in of Factions for trying RandomLocation: chunk claims only; not Factions.
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.mcore.ps.PS;

/** Which faction claims each chunk. */
public class BoardColls {
	private static final BoardColls INSTANCE = new BoardColls();

	private final Map<PS, Faction> claims = new HashMap<PS, Faction>();

	public static BoardColls get() {
		return INSTANCE;
	}

	public synchronized Faction getFactionAt(PS ps) {
		Faction faction = claims.get(ps);
		return faction == null ? Faction.NONE : faction;
	}

	public synchronized void setFactionAt(PS ps, Faction faction) {
		claims.put(ps, faction);
	}
}
