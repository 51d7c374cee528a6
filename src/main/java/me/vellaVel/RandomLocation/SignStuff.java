/*
 * Runs Bukkit event handlers for "Random"/"Location" teleport signs. Creating a sign whose first
 * line is "[RandomLocation]" or "[rl]" turns it into the green header and moves the second line to
 * an aqua third line that names the target world. Right-clicking a recognised sign calls
 * plugin.tpallowed, and a per-player cooldown is kept in the parallel players and times lists,
 * which a repeating task counts down. The break and place handlers protect these signs. GodsTimer
 * puts a player into Gods, and while they are there their damage is cancelled.
 */
package me.vellaVel.RandomLocation;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignStuff implements Listener{
	
	/**
	 * Static, so every instance shares the plugin set by the last constructor call, and the
	 * handlers read plname and config from it.
	 */
	public static RandomLocation plugin;
	public SignStuff(RandomLocation instance){
		plugin = instance;
	}
	/**
	 * Players whose damage onPlayerDamage cancels; GodsTimer adds entries and removes them later.
	 */
	public ArrayList<Player> Gods = new ArrayList<Player> ();
	/**
	 * Parallel with times: index i of times holds the seconds left for the name at index i here,
	 * so both lists must always change together.
	 */
	public ArrayList<String> players = new ArrayList<String> ();
	public ArrayList<Integer> times = new ArrayList<Integer>();
	/**
	 * 120 ticks is 6 seconds at 20 ticks per second. Calling this twice adds the player twice, and
	 * each scheduled task removes one occurrence.
	 */
	public void GodsTimer(Player player){
		Gods.add(player);
		final Player p2 = player;
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
			@Override
			public void run() {
				Gods.remove(p2);
			}
		}, 120);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		Block block = event.getBlock();
		Player player = event.getPlayer();
		// neighbours a sign could be attached to (sides and top)
		Block block1 = block.getLocation().add(1, 0, 0).getBlock();
		Block block2 = block.getLocation().add(-1, 0, 0).getBlock();
		Block block3 = block.getLocation().add(0, 1, 0).getBlock();
		Block block4 = block.getLocation().add(0, 0, 1).getBlock();
		Block block5 = block.getLocation().add(0, 0, -1).getBlock();
		ArrayList<Material> types = new ArrayList<Material>();
		types.add(block1.getType());
		types.add(block2.getType());
		types.add(block3.getType());
		types.add(block4.getType());
		types.add(block5.getType());
		ArrayList<Block> blocks = new ArrayList<Block>();
		blocks.add(block1);
		blocks.add(block2);
		blocks.add(block3);
		blocks.add(block4);
		blocks.add(block5);
		// The broken block is itself a recognised sign, so the break is cancelled unless the
		// player has RandomLocation.Sign.
		if(block.getType().equals(Material.SIGN_POST) || block.getType().equals(Material.WALL_SIGN)){
			Sign sign = (Sign) block.getState();
			if(sign.getLine(0).equals(ChatColor.GREEN + "Random") && sign.getLine(1).equals(ChatColor.GREEN + "Location")){
				if(!player.hasPermission("RandomLocation.Sign")){
					player.sendMessage(ChatColor.DARK_RED + plugin.plname + " You are not allowed to breake that sign!");
					event.setCancelled(true);
				}
			}
		}
		int num;
		// Only one neighbour is checked: the first wall sign in the order +x, -x, above, +z, -z,
		// or else the first sign post. Whether that sign is actually attached to the broken block
		// is not tested.
		if(types.contains(Material.WALL_SIGN) || types.contains(Material.SIGN_POST)){
			if(types.contains(Material.WALL_SIGN)) num = types.indexOf(Material.WALL_SIGN);
			else num = types.indexOf(Material.SIGN_POST);
			Sign sign = (Sign) blocks.get(num).getState();
			if(sign.getLine(0).equals(ChatColor.GREEN + "Random") && sign.getLine(1).equals(ChatColor.GREEN + "Location")){
				if(!player.hasPermission("RandomLocation.Sign")){
					player.sendMessage(ChatColor.DARK_RED + plugin.plname + " You are not allowed to breake that block!");
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		// Placing any block against a recognised sign is cancelled for everyone, with no
		// permission check.
		Block block = event.getBlockAgainst();
		if(block.getType().equals(Material.SIGN_POST) || block.getType().equals(Material.WALL_SIGN)){
			Sign sign = (Sign) block.getState();
			if(sign.getLine(0).equals(ChatColor.GREEN + "Random") && sign.getLine(1).equals(ChatColor.GREEN + "Location")){
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
			Player player = event.getPlayer();
			World world = player.getWorld();
			Block block = event.getClickedBlock();
			if(block.getType().equals(Material.SIGN_POST) || block.getType().equals(Material.WALL_SIGN)){
				Sign sign = (Sign) block.getState();
				if(sign.getLine(0).equals(ChatColor.GREEN + "Random") && sign.getLine(1).equals(ChatColor.GREEN + "Location")){
					// An aqua third line names the target world, or a key under worldAlias that
					// maps to a world name. If no loaded world matches, the player's own world is
					// used.
					if(sign.getLine(2).contains(ChatColor.AQUA+"")){
						String line2 = sign.getLine(2).replace(ChatColor.AQUA+"", "");
						if(plugin.getConfig().contains("worldAlias." + line2)){
							line2 = plugin.getConfig().getString("worldAlias." + line2);
						}
						World world2 = plugin.getServer().getWorld(line2);
						if(plugin.getServer().getWorlds().contains(world2)){
							world = world2;
						}
					}
				// When SignCooldown is 0, or missing because getInt then returns 0, a right-click
				// on the sign does nothing at all.
				if(plugin.getConfig().getInt("SignCooldown") != 0){
					if(player.hasPermission("RandomLocation.NoCooldown")){
						plugin.tpallowed(player, world);
					}else{
						if(!players.contains(player.getName())){
							plugin.tpallowed(player, world);
							players.add(player.getName());
							times.add(plugin.getConfig().getInt("SignCooldown"));
							final Player thePlayer = player;
							// The one-element array lets the anonymous task read its own id. The
							// id is assigned before the first run, because a sync task starts on a
							// later server tick.
							final int[] task = new int[1];
							// counts the cooldown down once per second and clears the entry when it runs out
							task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
								// Counts down once per second, e.g. SignCooldown 5 stores 4, 3, 2,
								// 1, 0 and then drops the entry and cancels this task; -1 marks it
								// as dropped.
								int time = plugin.getConfig().getInt("SignCooldown");
								@Override
								public void run() {
									if(time != -1){
										if(time != 0){
											time--;
											times.set(players.indexOf(thePlayer.getName()), time);
										}else{
											time--;
											// The index is read before the name is removed so that
											// the matching times entry goes too; number is an int,
											// so remove takes it as an index.
											int number = players.indexOf(thePlayer.getName());
											players.remove(thePlayer.getName());
											times.remove(number);
											plugin.getServer().getScheduler().cancelTask(task[0]);
										}
									}
								}
							}, 0L, 20L);
						}else{
							int number = players.indexOf(player.getName());
							// Shows the seconds left for this player, read from the same index in
							// times.
							player.sendMessage(ChatColor.GREEN + plugin.plname + " You have to wait " + times.get(number) + "s before you can use that sign");
						}
					}
					}
				}
				
			}
		}
	}
	
	@EventHandler
	public void onSignCreate(SignChangeEvent event){
		Player player = event.getPlayer();
		// The second line is copied to the third even without permission. Only permitted players
		// get the green header, and without it the other handlers ignore the sign.
		if(event.getLine(0).equalsIgnoreCase("[RandomLocation]") || event.getLine(0).equalsIgnoreCase("[rl]")){
			if(!event.getLine(1).equalsIgnoreCase("")){
				String line1 = event.getLine(1);
				event.setLine(2, ChatColor.AQUA + line1);
			}
			if(player.hasPermission("RandomLocation.Sign")){
				event.setLine(0, ChatColor.GREEN + "Random");
				event.setLine(1, ChatColor.GREEN + "Location");
			}else{
				player.sendMessage(ChatColor.GREEN + plugin.plname + " You are not allowed to make RandomLocation signs");
			}
		}
	}
	
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent event){
		if(event.getEntity() instanceof Player){
			// Matches the damaged entity against the Player objects stored by GodsTimer.
			if(Gods.contains(event.getEntity())){
				event.setCancelled(true);
			}
		}
	}
	
}
