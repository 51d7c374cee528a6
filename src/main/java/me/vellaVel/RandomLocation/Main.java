/*
 * Main is the Bukkit plugin class, and it builds one of each helper object with itself as the
 * argument. It drives those helpers through the server lifecycle. On enable it moves aside an
 * outdated config, adds missing config keys from the bundled defaults, and turns optional plugins
 * into hook flags that the use...Hook getters expose. It then loads and starts the zone manager
 * and the portal task, and may start an asynchronous update check. Reload re-reads the config and
 * recomputes the hooks. Disable raises the disabling flag, cancels the plugin's tasks and runs the
 * zone backup one last time.
 */
package me.vellaVel.RandomLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	Timer timer = new Timer(this);
	Updater updater;
	ZoneManager zoneManager = new ZoneManager(this);
	CmdHandler cmdHandler = new CmdHandler(this);
	Events events = new Events(this);
	PortalManager portalManager = new PortalManager(this);
	/**
	 * Set by checkHooks when a registered Vault Economy provider is found; checkHooks never resets
	 * it, only vaultHook.
	 */
	Economy econ = null;
	/**
	 * Null until the update task finds an update worth announcing; a main-thread task then sends
	 * it to admins.
	 */
	String updateMsg = null;
	final String[] oldConfigs = {};
	/**
	 * The bundled config.yml, parsed the first time getDefaultConfig is called and cached here.
	 */
	FileConfiguration defaultConfig;
	
	/**
	 * All false until checkHooks runs. checkHooks clears each one first, so a reload can also turn
	 * hooks off.
	 */
	boolean townyHook = false, factionHook = false, worldBorderHook = false, worldBorderInstalled = false, griefPreventionHook = false, vaultHook = false, worldGuardHook = false;
	
	boolean useFactionHook() {
		return factionHook;
	}
	boolean useTownyHook() {
		return townyHook;
	}
	boolean useWorldBorderHook() {
		return worldBorderHook;
	}
	boolean isWorldBorderInstalled() {
		return worldBorderInstalled;
	}
	boolean useGriefPreventionHook() {
		return griefPreventionHook;
	}
	boolean useVaultHook() {
		return vaultHook;
	}
	boolean useWorldGuardHook() {
		return worldGuardHook;
	}
	
	/**
	 * Set at the start of onDisable, before tasks are cancelled, and never cleared.
	 */
	private boolean disabling = false;
	boolean isDisabling() {
		return disabling;
	}
	
	public void checkForOldConfig() {
		File f = new File(getDataFolder(), "config.yml");
		if(f.exists()) {
			
			// Spaces are stripped and case is folded on both sides, so only the marker comment
			// text of the older layout has to match, not its exact spacing.
			if(FileTools.read(f).replaceAll(" ", "").toLowerCase().contains("# Range.From:\n# this is from where the range is, can be \"spawn\", \"rlz\"(From the RandomLocationZone)".replaceAll(" ", "").toLowerCase())) {
				// The old file is renamed, not deleted. saveDefaultConfigSafe runs right after in
				// onEnable and then writes a fresh bundled config.
				f.renameTo(new File(getDataFolder(), "oldConfig.yml"));
				getLogger().info("Found old config, renamed it to oldConfig.yml");
			}
		}
	}
	
	/**
	 * Keeps the current values but takes the file layout from the bundled config.yml. It records a
	 * value for every default key and every set key (set keys go in second, so they win), replaces
	 * the file with the bundled one, reloads, then writes the recorded values back and saves.
	 */
	@Deprecated
	public void configSave() {
		HashMap<String, Object> values = new HashMap<>();
		for(String s : this.getConfig().getDefaults().getKeys(true)) {
			values.put(s, this.getConfig().get(s));
		}
		for(String s : this.getConfig().getKeys(true)) {
			values.put(s, this.getConfig().get(s));
		}
		
		File f = new File(getDataFolder(), "config.yml");
		f.delete();
		
		InputStream is = null;
		OutputStream os = null;
		try {
		    is = getResource("config.yml");
		    f.getParentFile().mkdirs();
		    os = new FileOutputStream(f.getAbsolutePath());

		    int bytesRead;
		    byte[] buffer = new byte[1024];
		    // Copies the bundled resource in 1024-byte chunks until read returns -1 at end of
		    // stream.
		    while ((bytesRead = is.read(buffer)) != -1) {
		        os.write(buffer, 0, bytesRead);
		    }

		    is.close();
		    os.flush();
		    os.close();
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    // Closes again here because an exception may have skipped the closes in the try block;
		    // on the normal path the streams are already closed.
		    if (is != null) {
		        try {
		            is.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    if (os != null) {
		        try {
		            os.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		
		// Reloads so the set calls below apply on top of the freshly copied file.
		this.reloadConfig();
		
		for(Map.Entry<String, Object> e : values.entrySet()) {
			this.getConfig().set(e.getKey(), e.getValue());
		}
		
		this.saveConfig();
	}
	
	/**
	 * Writes the bundled config only if none exists yet. It then adds each default key that the
	 * file on disk lacks, so keys new to the bundle appear without overwriting values the user
	 * set.
	 */
	public void saveDefaultConfigSafe() {
		this.saveDefaultConfig();
		this.reloadConfig();
		
		// Loaded straight from disk with no defaults attached, so contains reports only keys
		// actually written in the file; getConfig would also see the defaults.
		FileConfiguration c = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		
		for(String key : this.getDefaultConfig().getKeys(true)) {
			// Logs every default key with its default value on each call.
			getLogger().info(key+": "+this.getDefaultConfig().get(key));
			if(!c.contains(key)) {
				this.getConfig().set(key, this.getDefaultConfig().get(key));
			}
		}
		
		this.saveConfig();
	}
	
	public FileConfiguration getDefaultConfig() {
		if(defaultConfig == null) {
			defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(this.getResource("config.yml")));
		}
		
		return defaultConfig;
	}
	
	public void onEnable() {
		System.out.println("=================   Enabling RandomLocation   ==================");
		
		// Must run before saveDefaultConfigSafe, so a renamed old config is replaced by the
		// bundled one instead of being merged.
		checkForOldConfig();
		
		saveDefaultConfigSafe();
		Zone.setPlugin(this);
		// Comes after the config is loaded because each hook is gated by a Hooks.* setting.
		checkHooks();
		timer.startTimer();
		
		System.out.println("================================================================");
		
		zoneManager.loadAll();
		zoneManager.startTask();
		
		// Runs the backup Runnable directly on this thread once at startup, as reload and
		// onDisable also do.
		zoneManager.backup.run();
		portalManager.startTask();
		checkForUpdate();
		
		// A metrics failure is swallowed so startup continues.
		try {
		    MetricsLite metrics = new MetricsLite(this);
		    metrics.start();
		} catch (IOException e) {
		    // Failed to submit the stats :-(
		}
		
		getServer().getPluginManager().registerEvents(events, this);
		
		System.out.println("================================================================");
	}
	
	public void checkHooks() {
		// Clearing first makes a reload start from no hooks, so a hook whose plugin or setting is
		// gone ends up off.
		townyHook = false;
		factionHook = false;
		worldBorderHook = false;
		worldBorderInstalled = false;
		griefPreventionHook = false;
		vaultHook = false;
		worldGuardHook = false;
		
		try{
			if(getConfig().getBoolean("Hooks.UseFactionSupport")) {
				Plugin p = getServer().getPluginManager().getPlugin("Factions");
				if(p != null) {
					// Class.forName throws ClassNotFoundException if the installed plugin lacks
					// any class the hook uses. The catch below then logs it as unsupported and the
					// flag stays false.
					Class.forName("com.massivecraft.factions.Factions");
					Class.forName("com.massivecraft.factions.entity.BoardColl");
					Class.forName("com.massivecraft.factions.entity.Faction");
					Class.forName("com.massivecraft.massivecore.ps.PS");
				}
				// A plugin that is present but is not the expected main class is reported as
				// unsupported; an absent plugin (p null) is skipped silently.
				if(p instanceof com.massivecraft.factions.Factions) {
					this.factionHook = true;
				}else{
					if(p != null)	logPluginUncompatible("Factions");
				}
			}
		}catch(Exception e) {
			logPluginUncompatible("Factions");
		}
		
		try{
			if(getConfig().getBoolean("Hooks.UseTownySupport")) {
				Plugin p = getServer().getPluginManager().getPlugin("Towny");
				if(p != null) {
					Class.forName("com.palmergames.bukkit.towny.Towny");
					Class.forName("com.palmergames.bukkit.towny.object.WorldCoord");
				}
				if(p instanceof com.palmergames.bukkit.towny.Towny) {
					this.townyHook = true;
				}else{
					if(p != null)	logPluginUncompatible("Towny");
				}
			}
		}catch(Exception e) {
			logPluginUncompatible("Towny");
		}
		
		try{
			// Probed even when its config switch is off, because worldBorderInstalled records
			// presence separately from worldBorderHook.
			Plugin p = getServer().getPluginManager().getPlugin("WorldBorder");
			if(p != null) {
				Class.forName("com.wimbli.WorldBorder.WorldBorder");
				Class.forName("com.wimbli.WorldBorder.BorderData");
				Class.forName("com.wimbli.WorldBorder.Config");
			}
			boolean hook = getConfig().getBoolean("Hooks.UseWorldBorderSupport");
			if(p instanceof com.wimbli.WorldBorder.WorldBorder) {
				this.worldBorderInstalled = true;
				if(hook){
					this.worldBorderHook = true;
				}
			}else{
				if(p != null) logPluginUncompatible("WorldBorder");
			}
		}catch(Exception e) {
			logPluginUncompatible("WorldBorder");
		}
		
		try{
			if(getConfig().getBoolean("Hooks.UseGriefPreventionSupport")) {
				Plugin p = getServer().getPluginManager().getPlugin("GriefPrevention");
				if(p != null) {
					Class.forName("me.ryanhamshire.GriefPrevention.GriefPrevention");
				}
				if(p instanceof me.ryanhamshire.GriefPrevention.GriefPrevention) {
					this.griefPreventionHook = true;
				}else{
					if(p != null)	logPluginUncompatible("GriefPrevention");
				}
			}
		}catch(Exception e) {
			logPluginUncompatible("GriefPrevention");
		}
		
		try {
			if(getConfig().getBoolean("Hooks.UseWorldGuardSupport")) {
				Plugin p = getServer().getPluginManager().getPlugin("WorldGuard");
				if(p != null) {
					Class.forName("com.sk89q.worldguard.bukkit.WorldGuardPlugin");
					Class.forName("com.sk89q.worldedit.Vector");
					// Accepted only where ApplicableRegionSet is an interface. Otherwise the
					// warning is logged here and p is nulled, so the instanceof check fails
					// without a second warning.
					if(!Class.forName("com.sk89q.worldguard.protection.ApplicableRegionSet").isInterface()) {
						logPluginUncompatible("WorldGuard");
						p = null;
					}
				}
				if(p instanceof com.sk89q.worldguard.bukkit.WorldGuardPlugin) {
					this.worldGuardHook = true;
				}else {
					if(p != null) logPluginUncompatible("WorldGuard");
				}
			}
		}catch(Exception e) {
			logPluginUncompatible("WorldGuard");
		}
		
		try {
			if(getConfig().getBoolean("Hooks.UseVaultSupport")) {
				if(getServer().getPluginManager().getPlugin("Vault") != null) {
					Class.forName("net.milkbowl.vault.economy.Economy");
					RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
					// On only when some plugin has registered an Economy service; Vault without a
					// provider leaves the hook off and logs no warning.
					if(rsp != null) {
						this.econ = rsp.getProvider();
						this.vaultHook = true;
					}
				}
			}
		}catch(Exception e) {
			logPluginUncompatible("Vault");
		}
		
		// Logs the resulting state of each hook on every call, at startup and on reload.
		getLogger().info("Hooking into Factions: "+this.factionHook);
		getLogger().info("Hooking into Towny: "+this.townyHook);
		getLogger().info("Hooking into WorldBorder: "+this.worldBorderHook);
		getLogger().info("Hooking into GriefPrevention: "+this.griefPreventionHook);
		getLogger().info("Hooking into Vault: "+this.vaultHook);
		getLogger().info("Hooking into WorldGuard: "+this.worldGuardHook);
	}
	
	/**
	 * Only logs; the caller's flag stays false because checkHooks cleared it beforehand.
	 */
	void logPluginUncompatible(String plName) {
		getLogger().warning("An unsupported version of "+plName+" was found!");
		getLogger().warning("Hook disabled!");
		getLogger().warning("If you are using the lates version of "+plName+" pleace report it");
		getLogger().warning("as I (the developer) might not be aware of the update");
		System.out.println("================================================================");
	}
	
	void checkForUpdate() {
		// The check runs off the main thread. updateTask schedules its next run only when an
		// update is reported available.
		if(getConfig().getBoolean("AutoUpdater.Enable")) {
			Bukkit.getScheduler().runTaskAsynchronously(pl, updateTask);
		}
	}
	
	/**
	 * Adds up space-separated tokens by unit letter at 20 ticks per second. For example, "1h 30m"
	 * gives 1*60*60*20 + 30*60*20 = 72000 + 36000 = 108000. Tokens are tested for h, then m, then
	 * s, and all letters are stripped before parsing. A token with none of those letters adds
	 * nothing, and digits that don't parse throw NumberFormatException.
	 */
	private long convertStringToTicks(String time) {
		long ticks = 0;
		
		String[] args = time.split(" ");
		
		for(String s : args) {
			if(s.contains("h")) {
				//Hour
				s = s.replaceAll("[a-zA-Z]", "");
				long raw = Long.parseLong(s);
				
				ticks += (raw*60*60*20);
			}else if(s.contains("m")) {
				//Minute
				s = s.replaceAll("[a-zA-Z]", "");
				long raw = Long.parseLong(s);
				
				ticks += (raw*60*20);
			}else if(s.contains("s")) {
				//Second
				s = s.replaceAll("[a-zA-Z]", "");
				long raw = Long.parseLong(s);
				
				ticks += (raw*20);
			}
		}
		
		return ticks;
	}
	
	public void onDisable() {
		// The flag is raised before cancelling, so code still running can see that shutdown has
		// begun; the final backup runs after all of this plugin's scheduled tasks are cancelled.
		disabling = true;
		Bukkit.getScheduler().cancelTasks(this);
		zoneManager.backup.run();
	}
	
	/**
	 * Always returns true, so Bukkit never shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command,String label, String[] args) {
		cmdHandler.onCommand(sender, command, label, args);
		
		return true;
	}
	
	/**
	 * Re-reads config.yml and recomputes the hooks; the timer, zone and portal tasks started in
	 * onEnable keep running.
	 */
	void reload() {
		System.out.println("=================   Reloading RandomLocation   =================");
		this.reloadConfig();
		checkHooks();
		zoneManager.backup.run();
		System.out.println("================================================================");
	}
	
	/**
	 * Gives the anonymous Runnable below a reference to the plugin. It is declared first, so it is
	 * already assigned when updateTask is initialized.
	 */
	final JavaPlugin pl = this;
	
	private Runnable updateTask = new Runnable() {

		@Override
		public void run() {
			// NO_DOWNLOAD only checks for an update; DEFAULT, chosen when AutoDownload is on, also
			// downloads it.
			Updater.UpdateType type = Updater.UpdateType.NO_DOWNLOAD;
			
			if(getConfig().getBoolean("AutoUpdater.AutoDownload")) {
				type = Updater.UpdateType.DEFAULT;
			}
			
			Updater updater = new Updater(pl, 43931, getFile(), type, false);
			Updater.UpdateResult result = updater.getResult();
			
			// SUCCESS means a newer file was downloaded; no further check is scheduled after it.
			if(result == Updater.UpdateResult.SUCCESS) {
				System.out.println("=========================   Updater   ==========================");
				pl.getLogger().info("Found and downloaded a newer version: v"+updater.getRemoteVersion());
				pl.getLogger().info("Previous version: v"+pl.getDescription().getVersion());
				pl.getLogger().info("The update was downloaded and will take affect after next restart");
				System.out.println("================================================================");
			}else if(result.equals(Updater.UpdateResult.UPDATE_AVAILABLE)) {
				// && binds tighter than ||, so a release is always announced and a beta only when
				// CheckForBetas is on. Any other type goes unannounced, but the next check is
				// still scheduled.
				if(updater.getLatestType().toLowerCase().contains("beta") && getConfig().getBoolean("AutoUpdater.CheckForBetas")
						|| updater.getLatestType().toLowerCase().contains("release")) {
					String prefix = ChatColor.DARK_GRAY+"- "+ChatColor.GREEN;
					updateMsg =
						ChatColor.GREEN+"===================   Updater   ====================\n"+
						prefix+"An update is avalible for RandomLocation!\n"+
						prefix+"Current version: "+ChatColor.GOLD+pl.getDescription().getVersion()+"\n"+
						prefix+"New Version: "+ChatColor.GOLD+updater.getRemoteVersion()+"\n"+
						prefix+"To update, go to: "+ChatColor.GOLD+updater.getLatestFileLink()+"\n"+
						ChatColor.GREEN+"==================================================";
				
					// This task runs off the main thread, so the players are told from a task on it.
					Bukkit.getScheduler().runTask(pl, new Runnable() {
						public void run() {
							for(Player p : Bukkit.getOnlinePlayers()) {
								if(p.hasPermission("RandomLocation.Admin")) p.sendMessage(updateMsg);
							}
						}
					});
					
					System.out.println("=========================   Updater   ==========================");
					pl.getLogger().info("There is an update available: v"+updater.getRemoteVersion());
					pl.getLogger().info("Current version: v"+pl.getDescription().getVersion());
					pl.getLogger().info("To update, go to "+updater.getLatestFileLink());
					System.out.println("================================================================");
				}
				// The only place the task reschedules itself. The delay comes from
				// AutoUpdater.CheckForUpdateInterval; for example, "1h" gives 72000 ticks.
				Bukkit.getScheduler().runTaskLaterAsynchronously(pl, updateTask, convertStringToTicks(getConfig().getString("AutoUpdater.CheckForUpdateInterval")));
			}else{
				// Any other result with logs present is printed line by line as warnings; without
				// logs it is reported as up to date.
				if(updater.getLogs() != null) {
					System.out.println("=========================   Updater   ==========================");
					for(String line : updater.getLogs().split("\n")) {
						pl.getLogger().log(Level.WARNING, line);
					}
					System.out.println("================================================================");
				}else{
					System.out.println("=========================   Updater   ==========================");
					pl.getLogger().info("Plugin is up to date");
					System.out.println("================================================================");
				}
			}
		}
		
	};
	
}
