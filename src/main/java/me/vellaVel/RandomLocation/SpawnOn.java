/*
 * Lists where a spawn point is placed and converts these constants to and from config strings,
 * ignoring case when parsing.
 */
package me.vellaVel.RandomLocation;

public enum SpawnOn {
	AIR, GROUND, TOP, COMBINED;
	
	/**
	 * Any string other than top, air or combined falls back to GROUND.
	 */
	public static SpawnOn get(String s) {
		if(s.equalsIgnoreCase("top")) return TOP;
		if(s.equalsIgnoreCase("air")) return AIR;
		if(s.equalsIgnoreCase("combined")) return COMBINED;
		return GROUND;
	}
	
	public String getNormalString() {
		if(this.equals(AIR)) {
			return "Air";
		}else if(this.equals(TOP)) {
			return "Top";
		}else if(this.equals(COMBINED)) {
			return "Combined";
		}else {
			return "Ground";
		}
	}
}
