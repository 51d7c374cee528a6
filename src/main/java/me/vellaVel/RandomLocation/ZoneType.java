package me.vellaVel.RandomLocation;

public enum ZoneType {

	TELEPORT, PORTAL, NON_TELEPORT;

	/**
	 * Gets the ZoneType enum based on the given string.
	 * 
	 * @param type
	 * @return enum ZoneType, or null if the string matches none
	 */
	public static ZoneType getByString(String type) {
		if (type.equalsIgnoreCase("tp") || type.equalsIgnoreCase("teleport"))
			return TELEPORT;
		if (type.equalsIgnoreCase("portal") || type.equalsIgnoreCase("p"))
			return PORTAL;
		if (type.equalsIgnoreCase("ntp")
				|| type.equalsIgnoreCase("non_teleport"))
			return NON_TELEPORT;
		return null;
	}

	/**
	 * Gets the respective abbreviated string of the called ZoneType object.
	 * 
	 * @return Abbreviated string format of the called ZoneType object.
	 */
	public String getShortString() {
		if (equals(TELEPORT))
			return "tp";
		if (equals(PORTAL))
			return "p";
		if (equals(NON_TELEPORT))
			return "ntp";
		return null;
	}

	/**
	 * Gets the respective simplified string of the called ZoneType object.
	 * 
	 * @return Simplified string format of the called ZoneType object.
	 */
	public String getNormalString() {
		if (equals(TELEPORT))
			return "Teleport";
		if (equals(PORTAL))
			return "Portal";
		if (equals(NON_TELEPORT))
			return "NonTeleport";
		return null;
	}
}
