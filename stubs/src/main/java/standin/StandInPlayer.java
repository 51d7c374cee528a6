// Stand-in host for trying RandomLocation: a tiny Bukkit server driven by a typed session; not a Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** An op holds every permission; any other player only the nodes given at join. */
public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private Location location;
	/** Every message the player got, as sent. */
	public final List<String> messages = new ArrayList<String>();

	StandInPlayer(StandInServer server, String name, boolean op, List<String> permissions, Location location) {
		this.server = server;
		this.name = name;
		this.op = op;
		for (String permission : permissions) {
			this.permissions.add(permission.toLowerCase());
		}
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return server.players.get(name.toLowerCase()) == this;
	}

	public boolean hasPermission(String name) {
		return op || permissions.contains(name.toLowerCase());
	}

	public void sendMessage(String message) {
		messages.add(message);
		server.print(name, message);
	}

	public Location getLocation() {
		return location.clone();
	}

	/** Moves the player without a teleport, as walking does. */
	public void walk(Location to) {
		location = to.clone();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		server.out.println("* " + name + " teleported to " + StandInServer.describe(location));
		return true;
	}

	/**
	 * Does nothing; Bukkit's player changes flight, and throws when set true without flight
	 * allowed.
	 */
	public void setFlying(boolean value) {
	}
}
