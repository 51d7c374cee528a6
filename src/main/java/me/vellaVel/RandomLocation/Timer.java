package me.vellaVel.RandomLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Per-player countdowns keyed by player name, decremented once per second. Adding a player who is
 * already listed overwrites the time left.
 */
public class Timer {

	private Plugin pl;
	private int processID;
	
	public Timer(Plugin plugin) {
		pl = plugin;
	}
	
	/**
	 * Whether the timer task has been started.
	 */
	private boolean running = false;
	
	/**
	 * A map of players who have God and the time left until their God 
	 * is gone.
	 * 	<p>
	 * key = player's name
	 * <br>
	 * value = time until God runs out for player (in seconds)
	 */
	private HashMap<String, Integer> gods = new HashMap<String, Integer>();
	
	/**
	 * A map of the players on sign cooldown and the time left until
	 * the cooldown expires.
	 * 	<p>
	 * key = player's name
	 * <br>
	 * value = time left on the sign cooldown (in seconds)
	 */
	private HashMap<String, Integer> signs = new HashMap<String, Integer>();
	
	/**
	 * A map of the players on portal cooldown and the time left until
	 * the cooldown expires.
	 * 	<p>
	 * key = player's name
	 * <br>
	 * value = time left on the portal cooldown (in seconds)
	 */
	private HashMap<String, Integer> portals = new HashMap<String, Integer>();
	
	/**
	 * A map of the players on command cooldown and the time left until
	 * the cooldown expires.
	 * 	<p>
	 * key = player's name
	 * <br>
	 * value = time left on the command cooldown (in seconds)
	 */
	private HashMap<String, Integer> cmds = new HashMap<String, Integer>();
	
	/**
	 * A map of players who have just walked (or are walking) across a portal
	 * and the time left until they are removed.
	 * 	<p>
	 * key = player's name
	 * <br>
	 * value = time until player is removed
	 */
	private HashMap<String, Integer> portalWalkers = new HashMap<String, Integer>();


	public void addGod(Player p, int s) {
		gods.put(p.getName(), s);
	}

	public void addSigns(Player p, int s) {
		signs.put(p.getName(), s);
	}

	public void addPortals(Player p, int s) {
		portals.put(p.getName(), s);
	}

	public void addcmds(Player p, int s) {
		cmds.put(p.getName(), s);
	}
	
	/**
	 * Portal walkers always get a fixed 3 seconds.
	 */
	public void addPortalWalkers(Player p) {
		portalWalkers.put(p.getName(), 3);
	}

	public boolean godsContains(Player p) {
		return gods.containsKey(p.getName());
	}

	public boolean signsContains(Player p) {
		return signs.containsKey(p.getName());
	}

	public boolean portalsContains(Player p) {
		return portals.containsKey(p.getName());
	}

	public boolean cmdsContains(Player p) {
		return cmds.containsKey(p.getName());
	}
	
	public boolean portalWalkersContains(Player p) {
		return portalWalkers.containsKey(p.getName());
	}

	/**
	 * Absent players report 0, the same as an expired entry.
	 */
	public int getGodTimeLeft(Player p) {
		if (gods.containsKey(p.getName()))
			return gods.get(p.getName());
		return 0;
	}

	public int getCmdTimeLeft(Player p) {
		if (cmds.containsKey(p.getName()))
			return cmds.get(p.getName());
		return 0;
	}

	public int getPortalTimeLeft(Player p) {
		if (portals.containsKey(p.getName()))
			return portals.get(p.getName());
		return 0;
	}

	public int getSignTimeLeft(Player p) {
		if (signs.containsKey(p.getName()))
			return signs.get(p.getName());
		return 0;
	}
	
	public int getPortalWalkersTimeLeft(Player p) {
		if (portalWalkers.containsKey(p.getName()))
			return portalWalkers.get(p.getName());
		return 0;
	}

	/**
	 * The running flag keeps a second call from scheduling another task. The task runs on the main
	 * server thread, first immediately and then every 20 ticks.
	 */
	public void startTimer() {
		if (!running) {
			running = true;
			processID = pl.getServer().getScheduler()
					.scheduleSyncRepeatingTask(pl, new Runnable() {
						public void run() {
							// Keys are copied first so entries can be removed without a
							// ConcurrentModificationException from the key set.
							ArrayList<String> al = new ArrayList<String>();
							al.addAll(gods.keySet());
							for (String p : al) {
								// An entry at 1 or less, including 0 or negative values, is
								// removed on this tick instead of being set to 0.
								if (gods.get(p) <= 1) {
									gods.remove(p);
								} else {
									gods.put(p, gods.get(p) - 1);
								}
							}
							al.clear();
							al.addAll(signs.keySet());
							for (String p : al) {
								if (signs.get(p) <= 1) {
									signs.remove(p);
								} else {
									signs.put(p, signs.get(p) - 1);
								}
							}
							al.clear();
							al.addAll(portals.keySet());
							for (String p : al) {
								if (portals.get(p) <= 1) {
									portals.remove(p);
								} else {
									portals.put(p, portals.get(p) - 1);
								}
							}
							al.clear();
							al.addAll(cmds.keySet());
							for (String p : al) {
								if (cmds.get(p) <= 1) {
									cmds.remove(p);
								} else {
									cmds.put(p, cmds.get(p) - 1);
								}
							}	
							al.clear();
							al.addAll(portalWalkers.keySet());
							for (String p : al) {
								if (portalWalkers.get(p) <= 1) {
									portalWalkers.remove(p);
								} else {
									portalWalkers.put(p, portalWalkers.get(p) - 1);
								}
							}	
							al.clear();
						}
					}, 0L, 20L);
		}
	}

	public void stopTimer() {
		if (running) {
			pl.getServer().getScheduler()
					.cancelTask(processID);
			running = false;
		}
	}
}
