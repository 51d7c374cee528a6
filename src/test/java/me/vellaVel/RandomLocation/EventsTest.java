/*
 * Exercises the plugin's event handling: sign creation and clicks, protection of a sign and its
 * supporting block, portal zones that teleport a player who stays inside them, and fall-damage
 * protection after an airdrop.
 */
package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.junit.Test;

public class EventsTest extends ServerTest {

	@Test
	public void signsSendPlayersWithUseIntoTheirZoneOrTheDefault() throws Exception {
		zone("arena", 100, 100, 110, 110);
		zone("home", 200, 200, 205, 205);
		run("cmd Admin /rSet default home", "join Alex RandomLocation.Use", "join Bob",
				"sign Admin 1 64 1 [rl]|arena", "sign Admin 2 64 2 [rl]");
		Sign sign = (Sign) server.world.getBlockAt(1, 64, 1).getState();
		// The plugin replaces the [rl] line with a green "Random".
		assertEquals(ChatColor.GREEN + "Random", sign.getLine(0));

		run("click Alex 1 64 1");
		assertInside("Alex", 64, 100, 100, 110, 110);

		run("click Bob 1 64 1");
		assertEquals(Text.NO_PERM.toString(), lastMessage("Bob"));
		// Without Use, Bob stays where he joined.
		assertInside("Bob", 64, 0, 0, 0, 0);

		// A sign naming no zone falls back to the default zone, home.
		run("click Admin 2 64 2");
		assertInside("Admin", 64, 200, 200, 205, 205);
	}

	@Test
	public void onlyAdminsBreakASignOrTheBlockItStandsOn() throws Exception {
		run("join Bob", "sign Admin 1 64 1 [rl]|arena", "break Bob 1 64 1", "break Bob 1 63 1");
		// Both type ids stay the same after Bob breaks, and Admin's break leaves id 0.
		assertEquals(63, server.world.getBlockAt(1, 64, 1).getTypeId());
		assertEquals(2, server.world.getBlockAt(1, 63, 1).getTypeId());
		run("break Admin 1 64 1");
		assertEquals(0, server.world.getBlockAt(1, 64, 1).getTypeId());
	}

	@Test
	public void portalsSendWalkersIntoTheirDestinationOnce() throws Exception {
		zone("arena", 100, 100, 110, 110);
		zone("gate", 10, 10, 12, 12);
		run("cmd Admin /rSet type gate portal", "join Alex RandomLocation.Use", "walk Alex 11 64 11", "tick 1");
		assertEquals(ChatColor.GREEN + "No portal destination set!", lastMessage("Alex"));
		assertInside("Alex", 64, 11, 11, 11, 11);

		// still a walker: neither told again nor sent
		run("cmd Admin /rSet portaltoo gate arena", "tick 40");
		assertEquals(1, player("Alex").messages.size());
		assertInside("Alex", 64, 11, 11, 11, 11);

		run("tick 30");
		assertInside("Alex", 64, 100, 100, 110, 110);

		run("walk Alex 11 64 11", "tick 70");
		assertTrue(plugin.timer.portalsContains(player("Alex")));
		// the portal cooldown's own time, which counts down from 10
		assertTrue(lastMessage("Alex"), lastMessage("Alex").matches(".* You have to wait [1-9]s before you can use  that portal again"));
	}

	@Test
	public void fallDamageIsCancelledUntilTheAirDropProtectionRunsOut() throws Exception {
		// Set in memory only, with no save or /rReload, unlike setting().
		plugin.getConfig().set("Teleporting.SpawnOn", "Air");
		zone("arena", 100, 100, 110, 110);
		run("cmd Admin /rSpawn arena");
		assertInside("Admin", 300, 100, 100, 110, 110);
		run("damage Admin");
		assertTrue(output.toString().contains("damage to Admin cancelled"));
		// 220 ticks, eleven seconds at 20 ticks a second, outlast the protection.
		run("tick 220", "damage Admin");
		assertTrue(output.toString().contains("damage to Admin taken"));
		assertFalse(plugin.timer.godsContains(player("Admin")));
	}
}
