package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Location;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Session;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server in a new folder with the built plugin loaded from its plugin.yml, an
 * op named Admin online and the zones loaded; tests type session actions (README lists them).
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected StandInServer server;
	protected RandomLocation plugin;
	protected ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Session session;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		// Loads the compiled classes, so the plugin must be built before the tests run.
		plugin = (RandomLocation) server.start(new File("target/classes"));
		session = new Session(server);
		// Two ticks let the zones load before a test starts.
		run("join Admin op", "tick 2");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void run(String... actions) throws Exception {
		for (String action : actions) {
			session.run(action);
		}
	}

	/** Admin sets the corners at ground level (y 64), then walks back to spawn. */
	protected void zone(String name, int x1, int z1, int x2, int z2) throws Exception {
		// Ends at 0 64 0, so later checks can tell a refused teleport from a sent one.
		run("walk Admin " + x1 + " 64 " + z1, "cmd Admin /rSet " + name + " 1", "walk Admin " + x2 + " 64 " + z2,
				"cmd Admin /rSet " + name + " 2", "walk Admin 0 64 0");
	}

	/** As an admin would: the setting is changed in config.yml, then /rReload. */
	protected void setting(String path, Object value) throws Exception {
		// Saved and then reloaded, so the new value is read from the file as a real change would
		// be.
		plugin.getConfig().set(path, value);
		plugin.config.saveConfig();
		run("cmd Admin /rReload");
	}

	protected StandInPlayer player(String name) {
		return server.getPlayer(name);
	}

	protected String lastMessage(String name) {
		// Throws when the player has no messages yet.
		return player(name).messages.get(player(name).messages.size() - 1);
	}

	/** The player stands at y, inside the columns of the two corners. */
	protected void assertInside(String name, int y, int x1, int z1, int x2, int z2) {
		Location at = player(name).getLocation();
		assertEquals(y, at.getY(), 0);
		// Block coordinates and min/max, so the corners may come in either order and any point in
		// an edge block counts.
		assertTrue(name + " at " + at.getX(), at.getBlockX() >= Math.min(x1, x2) && at.getBlockX() <= Math.max(x1, x2));
		assertTrue(name + " at " + at.getZ(), at.getBlockZ() >= Math.min(z1, z2) && at.getBlockZ() <= Math.max(z1, z2));
	}
}
