// Stand-in host for trying RandomLocation: a tiny Bukkit server driven by a typed session; not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import com.massivecraft.factions.entity.BoardColls;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.mcore.ps.PS;

/**
 * Starts the stand-in server with the plugin jars named as arguments, in the working folder, and
 * reads one action a line from standard input (README lists them) until stop or the end.
 */
public class Session {
	private final StandInServer server;

	public Session(StandInServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(new File("."), System.out);
		for (String jar : args) {
			server.start(new File(jar));
		}
		Session session = new Session(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!session.run(line)) {
					break;
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
		server.stop();
	}

	/** Runs one action; false once the action is stop. */
	public boolean run(String line) throws Exception {
		String[] w = line.trim().split(" +");
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return true;
		}
		server.out.println("> " + line.trim());
		String action = w[0].toLowerCase();
		if (action.equals("stop")) {
			return false;
		} else if (action.equals("join")) {
			server.join(w[1], Arrays.copyOfRange(w, 2, w.length));
		} else if (action.equals("quit")) {
			server.quit(w[1]);
		} else if (action.equals("tick")) {
			server.tick(Integer.parseInt(w[1]));
		} else if (action.equals("block")) {
			server.world.setBlock(i(w[1]), i(w[2]), i(w[3]), i(w[4]), w.length > 5 ? i(w[5]) : 0);
		} else if (action.equals("factions")) {
			server.enableFactions();
		} else if (action.equals("cmd")) {
			CommandSender sender = w[1].equalsIgnoreCase("console") ? server.console : player(w[1]);
			server.command(sender, line.trim().split(" +", 3)[2]);
		} else if (action.equals("where")) {
			Location at = player(w[1]).getLocation();
			server.out.println(w[1] + " is at " + StandInServer.describe(at) + " facing " + at.getYaw() + " " + at.getPitch());
		} else if (action.equals("walk")) {
			Location to = new Location(server.world, d(w[2]), d(w[3]), d(w[4]));
			if (w.length > 6) {
				to.setYaw((float) d(w[5]));
				to.setPitch((float) d(w[6]));
			}
			// Walking fires no PlayerMoveEvent here, unlike a Bukkit server, which reports a
			// player's movement to listeners.
			player(w[1]).walk(to);
		} else if (action.equals("damage")) {
			// An uncancelled event takes no health here, unlike a Bukkit server, where it lowers
			// the player's health.
			boolean cancelled = server.call(new EntityDamageEvent(player(w[1]), EntityDamageEvent.DamageCause.FALL, 1))
					.isCancelled();
			server.out.println("damage to " + w[1] + (cancelled ? " cancelled" : " taken"));
		} else if (action.equals("claim")) {
			if (server.getPlugin("Factions") == null) {
				throw new IllegalStateException("Factions is not enabled");
			}
			BoardColls.get().setFactionAt(PS.valueOf(player(w[1]).getLocation()), new Faction(w[2]));
			server.out.println(w[2] + " claims the chunk of " + w[1]);
		} else if (!Arrays.asList("sign", "click", "break").contains(action)) {
			throw new IllegalArgumentException("unknown action " + w[0]);
		} else {
			Block block = server.world.getBlockAt(i(w[2]), i(w[3]), i(w[4]));
			if (action.equals("sign")) {
				String[] typed = line.trim().split(" +", 6);
				String[] lines = Arrays.copyOf(typed.length > 5 ? typed[5].split("\\|", -1) : new String[0], 4);
				for (int n = 0; n < 4; n++) {
					lines[n] = lines[n] == null ? "" : lines[n].trim();
				}
				server.world.setBlock(i(w[2]), i(w[3]), i(w[4]), 63, 0);
				SignChangeEvent event = server.call(new SignChangeEvent(block, player(w[1]), lines));
				if (!event.isCancelled()) {
					server.world.setLines(i(w[2]), i(w[3]), i(w[4]), event.getLines());
				}
				server.out.println("sign at " + w[2] + " " + w[3] + " " + w[4] + " reads "
						+ Arrays.toString(server.world.getLines(i(w[2]), i(w[3]), i(w[4]))).replaceAll("\u00a7.", ""));
			} else if (action.equals("click")) {
				server.call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.UP));
			} else if (server.call(new BlockBreakEvent(block, player(w[1]))).isCancelled()) {
				server.out.println("breaking cancelled");
			} else {
				server.world.setBlock(i(w[2]), i(w[3]), i(w[4]), 0, 0);
				server.out.println(w[1] + " broke the block at " + w[2] + " " + w[3] + " " + w[4]);
			}
		}
		return true;
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}
}
