/*
 * Covers how the plugin chooses a spot: spawn modes, failed spots, players queued before the zones
 * load, config errors, facing, cooldowns, per-zone permissions, non-teleport zones, the range rule
 * and faction land. Settings change through setting(), which saves and reloads, so each mode is
 * read as a server admin would set it.
 */
package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class TeleportRulesTest extends ServerTest {

	/** Sends Admin by /rSpawn and gives the y it landed at. */
	private double spawnY(String zone) throws Exception {
		// Walking back to 0 64 0 first means a teleport that fails leaves Admin at spawn, which
		// the callers' asserts can tell apart from a spot in the zone.
		run("walk Admin 0 64 0", "cmd Admin /rSpawn " + zone);
		return player("Admin").getLocation().getY();
	}

	@Test
	public void eachSpawnModeChoosesItsHeight() throws Exception {
		// one column, y 60 to 70, with leaves at 67 over the grass
		run("block 100 67 100 18", "walk Admin 100 60 100", "cmd Admin /rSet column 1", "walk Admin 100 70 100",
				"cmd Admin /rSet column 2");
		// Grass lands on the ground at 64, GroundCustom and Top stand on the block at 67 (so y
		// 68), TopCustom gives 64 and Air drops from 300.
		setting("Teleporting.SpawnOn", "Grass");
		assertEquals(64, spawnY("column"), 0);
		setting("Teleporting.SpawnOn", "GroundCustom");
		setting("Teleporting.SpawnOnBlocks", Arrays.asList(18));
		assertEquals(68, spawnY("column"), 0);
		setting("Teleporting.SpawnOn", "Top");
		assertEquals(68, spawnY("column"), 0);
		setting("Teleporting.SpawnOn", "TopCustom");
		assertEquals(64, spawnY("column"), 0);
		setting("Teleporting.SpawnOn", "Air");
		assertEquals(300, spawnY("column"), 0);
		setting("Teleporting.SpawnOn", "Ground");
		double y = spawnY("column");
		assertTrue("y " + y, y == 64 || y == 68);
	}

	@Test
	public void aSpotThatFailsIsRetriedOnceAndTheOneWhoAskedIsTold() throws Exception {
		// one spot, 0 64 0; stone there leaves the zone without a spot
		zone("arena", 0, 0, 0, 0);
		// The zone's only spot is 0 64 0; stone there leaves no spot, and /rReload makes the
		// plugin look at the column again.
		run("block 0 64 0 1", "cmd Admin /rReload", "join Alex", "cmd Admin /rPlayer Alex arena");
		assertEquals(Text.NAME + " Could not find a location to teleport too", lastMessage("Admin"));
		// Top: the stored spot is no longer the top once a block lies above it
		run("block 0 64 0 0");
		setting("Teleporting.SpawnOn", "Top");
		run("block 0 66 0 1", "cmd Admin /rSpawn arena");
		assertEquals(Text.NAME + " Could not find a location to teleport too", lastMessage("Admin"));
		assertInside("Admin", 64, 0, 0, 0, 0);
	}

	@Test
	public void playersWaitingForTheZonesAtStartAreSentOnceLoadedEvenIfOneLeft() throws Exception {
		zone("arena", 100, 100, 110, 110);
		server.stop();
		// The restarted server gives a new plugin object; Alex and Bob ask for arena before its
		// zones are loaded.
		plugin = (RandomLocation) server.start(new File("target/classes"));
		run("join Alex RandomLocation.Use", "join Bob RandomLocation.Use", "cmd Alex /rSpawn arena",
				"cmd Bob /rSpawn arena", "quit Alex", "tick 1");
		assertEquals(Text.NAME + " Location loaded", lastMessage("Bob"));
		assertInside("Bob", 64, 100, 100, 110, 110);
	}

	@Test
	public void anUnknownSpawnModeIsReportedAsAConfigError() throws Exception {
		zone("arena", 100, 100, 110, 110);
		setting("Teleporting.SpawnOn", "Sky");
		run("cmd Admin /rSpawn arena");
		assertTrue(player("Admin").messages.contains(Text.NAME + " There is an error in the Config.yml!"));
		// With an unknown mode Admin is told and not moved.
		assertInside("Admin", 64, 0, 0, 0, 0);
	}

	@Test
	public void keepDirectionKeepsTheFacing() throws Exception {
		zone("arena", 100, 100, 110, 110);
		run("walk Admin 0 64 0 90 30", "cmd Admin /rSpawn arena");
		// Without KeepDirection the yaw of 90 from the walk is not carried over and ends as 0.
		assertEquals(0, player("Admin").getLocation().getYaw(), 0);
		setting("Teleporting.KeepDirection", true);
		run("walk Admin 0 64 0 90 30", "cmd Admin /rSpawn arena");
		assertEquals(90, player("Admin").getLocation().getYaw(), 0);
		assertEquals(30, player("Admin").getLocation().getPitch(), 0);
	}

	@Test
	public void theCommandCooldownHoldsPlayersButNotAdmins() throws Exception {
		zone("arena", 100, 100, 110, 110);
		run("join Alex RandomLocation.Use", "cmd Alex /rSpawn arena", "walk Alex 0 64 0", "cmd Alex /rSpawn arena");
		assertEquals(Text.NAME + " You have to wait 30s before you can use  that command again", lastMessage("Alex"));
		assertInside("Alex", 64, 0, 0, 0, 0);
		// 620 ticks are 31 seconds at 20 ticks a second, just past the 30-second wait.
		run("tick 620", "cmd Alex /rSpawn arena");
		assertInside("Alex", 64, 100, 100, 110, 110);

		// spawnY walks Admin home before each call, so ending in arena after two calls in a row
		// shows that no cooldown held him.
		spawnY("arena");
		spawnY("arena");
		assertInside("Admin", 64, 100, 100, 110, 110);
	}

	@Test
	public void aZoneWithItsOwnPermissionRefusesPlayersWithoutIt() throws Exception {
		zone("vip", 100, 100, 110, 110);
		// A zone's Permission value is checked as RandomLocation.<value>, which Vera holds and
		// Alex lacks.
		plugin.zones.getConfig().set("vip.Permission", "Vip");
		plugin.zones.saveConfig();
		run("cmd Admin /rReload", "join Alex RandomLocation.Use", "join Vera RandomLocation.Use RandomLocation.Vip",
				"cmd Alex /rSpawn vip", "cmd Vera /rSpawn vip");
		assertTrue(lastMessage("Alex").endsWith("You don't have permission for that zone!"));
		assertInside("Alex", 64, 0, 0, 0, 0);
		assertInside("Vera", 64, 100, 100, 110, 110);
	}

	@Test
	public void noSpotInsideANonTeleportZoneIsChosen() throws Exception {
		// arena spans x 100 to 103 and keepout covers 100 to 102, so x 103 is the only spot left;
		// five tries give a random pick chances to break the rule.
		zone("arena", 100, 100, 103, 100);
		zone("keepout", 100, 100, 102, 100);
		run("cmd Admin /rSet type keepout nonteleport");
		for (int i = 0; i < 5; i++) {
			spawnY("arena");
			assertInside("Admin", 64, 103, 100, 103, 100);
		}
	}

	@Test
	public void theRangeRuleKeepsSpotsNearSpawnOrTheZone() throws Exception {
		zone("wide", -50, 0, 50, 0);
		setting("Range.Enable", true);
		setting("Range.Range", 10);
		for (int i = 0; i < 5; i++) {
			spawnY("wide");
			// From spawn at 0 0, a range of 10 cuts the zone's x span of -50 to 50 down to -10 to
			// 10.
			assertInside("Admin", 64, -10, 0, 10, 0);
		}
		// With rlz the range is measured from the zone itself, so any spot of wide is allowed.
		setting("Range.From", "rlz");
		spawnY("wide");
		assertInside("Admin", 64, -50, 0, 50, 0);
		// the zone's box grows by the range, even when its first corner is the lower one
		run("walk Admin 100 60 100", "cmd Admin /rSet column 1", "walk Admin 100 70 100", "cmd Admin /rSet column 2");
		setting("Range.Range", 5);
		spawnY("column");
		assertInside("Admin", 64, 100, 100, 100, 100);
		// No zone named moon exists, so no spot qualifies.
		setting("Range.From", "moon");
		run("walk Admin 0 64 0", "cmd Admin /rSpawn wide");
		assertEquals(Text.NAME + " Could not find a location to teleport too", lastMessage("Admin"));
	}

	@Test
	public void factionLandIsNeverChosen() throws Exception {
		zone("arena", 0, 100, 31, 100);
		// Block x 20 lies in chunk x 1 (20 >> 4), which covers x 16 to 31, so only x 0 to 15 of
		// the zone stays unclaimed.
		run("factions", "walk Admin 20 64 100", "claim Admin Red");
		setting("Other.UseFactionSupport", true);
		for (int i = 0; i < 5; i++) {
			spawnY("arena");
			assertInside("Admin", 64, 0, 100, 15, 100);
		}
	}
}
