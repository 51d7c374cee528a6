/*
 * Checks that enabling writes config.yml and Zones.yml into the data folder, and that /rSpawn
 * lands a player at ground height (y 64) inside an uneven zone, 11 by 21 blocks.
 */
package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.block.BlockFace;
import org.junit.Test;

public class StartTest extends ServerTest {

	@Test
	public void writesItsFilesAndSendsAPlayerOntoTheGroundOfAZone() throws Exception {
		assertTrue(new File(folder.getRoot(), "plugins/RandomLocation/config.yml").isFile());
		assertTrue(new File(folder.getRoot(), "plugins/RandomLocation/Zones.yml").isFile());
		zone("arena", 100, 100, 110, 120);
		run("cmd Admin /rSpawn arena");
		assertInside("Admin", 64, 100, 100, 110, 120);
		assertEquals(2, player("Admin").getLocation().getBlock().getRelative(BlockFace.DOWN).getTypeId());
	}
}
