// Stand-in host for trying RandomLocation: a tiny Bukkit server driven by a typed session; not a Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

/**
 * The one world, "world": flat, bedrock at y 0, stone up to 59, dirt 60 to 62, grass 63, air
 * above; a block id and data for each changed spot, and the lines of its signs.
 */
public class StandInWorld implements World {
	private final StandInServer server;
	private final Map<String, int[]> changed = new HashMap<String, int[]>();
	private final Map<String, String[]> signs = new HashMap<String, String[]>();

	StandInWorld(StandInServer server) {
		this.server = server;
	}

	public String getName() {
		return "world";
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player player : server.players.values()) {
			if (player.getLocation().getWorld() == this) {
				players.add(player);
			}
		}
		return players;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(x, y, z);
	}

	/** The lowest block above which there is only air. */
	public Block getHighestBlockAt(Location location) {
		int y = 255;
		while (y >= 0 && typeAt(location.getBlockX(), y, location.getBlockZ())[0] == 0) {
			y--;
		}
		return getBlockAt(location.getBlockX(), y + 1, location.getBlockZ());
	}

	/** Every chunk of the flat world is there and stays loaded. */
	public Chunk getChunkAt(Location location) {
		final int x = location.getBlockX() >> 4;
		final int z = location.getBlockZ() >> 4;
		return new Chunk() {
			public int getX() {
				return x;
			}

			public int getZ() {
				return z;
			}

			public boolean isLoaded() {
				return true;
			}

			// Nothing is unloaded here and isLoaded stays true, unlike Bukkit, where an unloaded
			// chunk then reports false.
			public boolean unload() {
				return true;
			}
		};
	}

	public boolean loadChunk(int x, int z, boolean generate) {
		// The generate flag is ignored, since every chunk counts as existing here.
		return true;
	}

	private static String key(int x, int y, int z) {
		return x + "," + y + "," + z;
	}

	int[] typeAt(int x, int y, int z) {
		int[] block = changed.get(key(x, y, z));
		if (block != null) {
			return block;
		}
		int id = y < 0 || y > 255 ? 0 : y == 0 ? 7 : y <= 59 ? 1 : y <= 62 ? 3 : y == 63 ? 2 : 0;
		return new int[] { id, 0 };
	}

	/** Sets a block; a sign post (63) or wall sign (68) starts with four empty lines. */
	void setBlock(int x, int y, int z, int id, int data) {
		changed.put(key(x, y, z), new int[] { id, data });
		signs.remove(key(x, y, z));
		if (id == 63 || id == 68) {
			signs.put(key(x, y, z), new String[] { "", "", "", "" });
		}
	}

	void setLines(int x, int y, int z, String[] lines) {
		signs.put(key(x, y, z), lines.clone());
	}

	String[] getLines(int x, int y, int z) {
		return signs.get(key(x, y, z));
	}

	class StandInBlock implements Block {
		final int x;
		final int y;
		final int z;

		StandInBlock(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public int getTypeId() {
			return typeAt(x, y, z)[0];
		}

		public byte getData() {
			return (byte) typeAt(x, y, z)[1];
		}

		public Block getRelative(BlockFace face) {
			return new StandInBlock(x + face.getModX(), y + face.getModY(), z + face.getModZ());
		}

		public Location getLocation() {
			return new Location(StandInWorld.this, x, y, z);
		}

		/** A sign's state holds a copy of its lines, as they are now. */
		public BlockState getState() {
			final String[] lines = getLines(x, y, z);
			if (lines == null) {
				return new BlockState() {
				};
			}
			final String[] copy = lines.clone();
			return new Sign() {
				public String getLine(int index) {
					return copy[index];
				}
			};
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof StandInBlock && ((StandInBlock) other).x == x && ((StandInBlock) other).y == y
					&& ((StandInBlock) other).z == z;
		}

		@Override
		public int hashCode() {
			return key(x, y, z).hashCode();
		}
	}
}
