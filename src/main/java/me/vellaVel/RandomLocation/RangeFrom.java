/*
 * Maps "zone" in any case to ZONE and every other string to CUSTOM, with display names.
 */
package me.vellaVel.RandomLocation;

enum RangeFrom {
	CUSTOM,
	ZONE;
	
	static RangeFrom get(String s) {
		if(s.equalsIgnoreCase("zone")) return ZONE;
		return CUSTOM;
	}
	
	String getNormalString() {
		if(this.equals(CUSTOM)) {
			return "Custom";
		}else {
			return "Zone";
		}
	}
}
