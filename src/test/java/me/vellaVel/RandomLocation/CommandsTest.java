/*
 * Drives the plugin's commands through session actions on the server that ServerTest starts, with
 * the op Admin online, and checks the outcome in two places: the chat lines a player received and
 * the plugin's own state (zoneHandler and getConfig). Most tests build zones first with zone(),
 * then type commands as Alex (RandomLocation.Use only), Bob (no permissions), Admin or the
 * console. Messages are matched either as the newest line, through lastMessage, or anywhere in a
 * player's history, through said.
 */
package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.bukkit.Location;
import org.junit.Test;

public class CommandsTest extends ServerTest {

	/**
	 * Joins every message the player ever got with newlines, so contains and endsWith pass even
	 * when the wanted line is not the last one.
	 */
	private String said(String name) {
		return String.join("\n", player(name).messages);
	}

	@Test
	public void helpListsTheCommandsASenderMayUse() throws Exception {
		// Alex holds only RandomLocation.Use, Bob holds nothing and Admin is an op, so the three
		// /rHelp answers differ by permission.
		run("join Alex RandomLocation.Use", "join Bob", "cmd Alex /rHelp", "cmd Admin /rHelp", "cmd Bob /rHelp");
		assertTrue(said("Alex").contains("/rSpawn [ZoneName]"));
		assertFalse(said("Alex").contains("AdminCommands"));
		assertTrue(said("Admin").contains("AdminCommands"));
		assertEquals("\u00a7aYou don't have the permission to perform any commands", lastMessage("Bob"));
		// setting saves config.yml and runs /rReload, so Bob's next /rHelp is answered under the
		// changed rule.
		setting("Teleporting.rSpawnPermission", true);
		run("cmd Bob /rHelp");
		assertTrue(lastMessage("Bob").contains("/rSpawn [ZoneName]"));
	}

	@Test
	public void setMeSetsBothCornersBlocksFromThePlayer() throws Exception {
		// With Admin at 10 64 10 and size 5, each corner is the position plus or minus 5 on every
		// axis: 15 69 15 and 5 59 5.
		run("walk Admin 10 64 10", "cmd Admin /rSet me box 5");
		Location pos1 = plugin.zoneHandler.getPos(1, "box");
		Location pos2 = plugin.zoneHandler.getPos(2, "box");
		assertEquals("15 69 15 5 59 5", pos1.getBlockX() + " " + pos1.getBlockY() + " " + pos1.getBlockZ() + " "
				+ pos2.getBlockX() + " " + pos2.getBlockY() + " " + pos2.getBlockZ());
		// A size that is not a number is refused with a message naming the bad argument.
		run("cmd Admin /rSet me box x");
		assertTrue(lastMessage("Admin").contains(" x is not a number!"));
	}

	@Test
	public void setDefaultAndTypeRefuseUnknownZonesAndTypes() throws Exception {
		zone("arena", 100, 100, 110, 110);
		run("cmd Admin /rSet default nowhere");
		assertTrue(lastMessage("Admin").contains("Could not find zone nowhere"));
		run("cmd Admin /rSet default arena");
		assertEquals("arena", plugin.getConfig().getString("Teleporting.DefaultZone"));

		run("cmd Admin /rSet type arena nonteleport");
		assertTrue(plugin.zoneHandler.isNonTeleport("arena"));
		run("cmd Admin /rSet type arena portal");
		assertTrue(plugin.zoneHandler.isPortalZone("arena"));
		run("cmd Admin /rSet type arena teleport");
		assertTrue(plugin.zoneHandler.isTeleport("arena"));
		// An unknown type is refused, and the last assert proves the zone keeps the teleport type
		// it had.
		run("cmd Admin /rSet type arena moon");
		assertTrue(lastMessage("Admin").endsWith("Last argument have to be Teleport/NonTeleport/Portal"));
		assertTrue(plugin.zoneHandler.isTeleport("arena"));
	}

	@Test
	public void portalTooNeedsAPortalAndATeleportZone() throws Exception {
		zone("arena", 100, 100, 110, 110);
		zone("gate", 10, 10, 12, 12);
		// The checks run in order: the portal zone exists, it is a portal zone, the destination
		// exists, the destination is a teleport zone.
		run("cmd Admin /rSet portaltoo nowhere arena");
		assertTrue(lastMessage("Admin").endsWith("The zone nowhere don't exsit"));
		run("cmd Admin /rSet portaltoo gate arena");
		assertTrue(said("Admin").contains("The zone gate ain't a portal zone"));
		run("cmd Admin /rSet type gate portal", "cmd Admin /rSet portaltoo gate nowhere");
		assertTrue(lastMessage("Admin").endsWith("The zone nowhere don't exsit"));
		// Once gate is typed portal it can no longer serve as its own destination.
		run("cmd Admin /rSet portaltoo gate gate");
		assertTrue(said("Admin").contains("The zone gate ain't a teleport zone"));
		run("cmd Admin /rSet portaltoo gate arena");
		assertEquals("arena", plugin.zoneHandler.getPortalDest("gate"));
	}

	@Test
	public void theConsoleCannotSetPositionsNorSpawn() throws Exception {
		run("cmd console /rSet arena 1", "cmd console /rSpawn");
		// Three pieces mean the refusal was printed twice, once for each console command.
		assertEquals(3, output.toString().split("-> console: \\[RandomLocation\\] Only players can perfrom that command").length);
		// The console's /rSet created no zone.
		assertFalse(plugin.zoneHandler.zoneExists("arena"));
	}

	@Test
	public void listShowsEachKindOfZone() throws Exception {
		run("join Alex RandomLocation.Use", "cmd Alex /rList");
		assertEquals(Text.NAME + " Zones:\nThere are no zones yet", lastMessage("Alex"));
		zone("arena", 100, 100, 110, 110);
		zone("home", 200, 200, 205, 205);
		zone("keepout", 0, 0, 1, 1);
		zone("gate", 10, 10, 12, 12);
		// Alex, who only has Use, is shown just the teleport zones, while the typed /rList
		// variants let Admin see each kind on its own.
		run("cmd Admin /rSet type keepout nonteleport", "cmd Admin /rSet type gate portal", "cmd Alex /rList",
				"cmd Admin /rList", "cmd Admin /rList teleport", "cmd Admin /rList nonteleport",
				"cmd Admin /rList portal");
		assertEquals(Text.NAME + " Zones:\narena, home", lastMessage("Alex"));
		assertTrue(said("Admin").endsWith(Text.NAME + " Use /rList <Teleport/nonTeleprt/Portal>\n" + Text.NAME
				+ " TeleportZones:\narena, home\n" + Text.NAME + " NonTeleportZones:\nkeepout\n" + Text.NAME
				+ " PortalZones:\ngate"));
	}

	@Test
	public void spawnSendsToTheDefaultZoneAndRefusesAnUnknownOne() throws Exception {
		zone("home", 200, 200, 205, 205);
		run("cmd Admin /rSet default home", "cmd Admin /rSpawn");
		assertInside("Admin", 64, 200, 200, 205, 205);
		// An unknown zone leaves Admin where the first /rSpawn put him, inside home.
		run("cmd Admin /rSpawn nowhere");
		assertEquals("\u00a74" + Text.NAME + " Could not find zone \"nowhere\"", lastMessage("Admin"));
		assertInside("Admin", 64, 200, 200, 205, 205);
	}

	@Test
	public void playerSendsAnotherPlayerAndReportsWhatItCannotFind() throws Exception {
		run("join Alex", "cmd Admin /rPlayer Alex");
		assertEquals(Text.NAME + " The default zone don't exist", lastMessage("Admin"));
		zone("arena", 100, 100, 110, 110);
		zone("home", 200, 200, 205, 205);
		run("cmd Admin /rSet default home", "cmd Admin /rPlayer Alex");
		assertInside("Alex", 64, 200, 200, 205, 205);
		// The console may send a player too, here into arena rather than the default.
		run("cmd console /rPlayer Alex arena");
		assertInside("Alex", 64, 100, 100, 110, 110);
		run("cmd Admin /rPlayer Nobody arena");
		assertEquals(Text.NAME + " Could not find player Nobody", lastMessage("Admin"));
		run("cmd Admin /rPlayer Alex nowhere");
		assertEquals(Text.NAME + " Could not find the zone nowhere", lastMessage("Admin"));
	}

	@Test
	public void reloadTakesTheFilesAsTheyAreOnDisk() throws Exception {
		// Both files are written straight to disk, behind the plugin's back, so only /rReload can
		// make the moon zone and the new default known.
		File folder = new File(this.folder.getRoot(), "plugins/RandomLocation");
		FileWriter zones = new FileWriter(new File(folder, "Zones.yml"));
		zones.write("moon:\n  World: world\n  Pos1: {X: 300, Y: 64, Z: 300}\n  Pos2: {X: 305, Y: 64, Z: 305}\n");
		zones.close();
		FileWriter config = new FileWriter(new File(folder, "config.yml"));
		config.write("Teleporting:\n  DefaultZone: moon\n");
		config.close();
		run("cmd Admin /rReload", "cmd Admin /rSpawn");
		// Admin had received no message before the reload, so its answer is his first.
		assertEquals(Text.NAME + " Reloaded successfully", player("Admin").messages.get(0));
		assertInside("Admin", 64, 300, 300, 305, 305);
	}
}
