/*
 * Possible outcomes of a teleport attempt: success or a failure reason.
 */
package me.vellaVel.RandomLocation;

public enum TeleportResult {
	SUCCEED, NO_LOC, NO_ZONE, NO_PERM, RANGE_ERROR, TYPE_ERROR, PAY_ERROR
}
