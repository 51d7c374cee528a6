/*
 * What started a teleport: a command, portal, sign or override.
 */
package me.vellaVel.RandomLocation;

public enum TeleportSource {

	COMMAND, PORTAL, SIGN, OVERRIDE
	
}
