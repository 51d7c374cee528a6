/*
 * Plugin entry class: on enable it builds the two config readers, the zone handler, teleporter,
 * command handler and event listener in that order, saves and reloads both files, registers
 * events, optionally checks for updates, then starts the timer and portal task. Every command is
 * forwarded to the command handler. getConfig is overridden so calls on this plugin read
 * config.yml through its own ConfigReader. On disable it stops the timer, drops handler references
 * and cancels its scheduled tasks.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class RandomLocation extends JavaPlugin {

	// Handlers
	public Events events;
	public CommandHandler commandHandler;
	public Teleporter teleporter;
	public Zones zoneHandler;
	public ConfigReader zones;
	public ConfigReader config;
	/**
	 * Created with the plugin object, before onEnable, so it receives a plugin whose handlers are
	 * still null.
	 */
	public Updater updater = new Updater(this,
			"http://dev.bukkit.org/bukkit-plugins/randomlocation/files.rss");
	public Timer timer = new Timer(this);

	@Override
	public FileConfiguration getConfig() {
		// Valid only after onEnable has assigned config.
		return config.getConfig();
	}

	@Override
	public void onEnable() {
		this.config = new ConfigReader(this, "config.yml");
		this.zones = new ConfigReader(this, "Zones.yml");
		this.zoneHandler = new Zones(this);
		this.teleporter = new Teleporter(this);
		this.commandHandler = new CommandHandler(this);
		this.events = new Events(this);

		this.saveReloadConfigs();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(events, this);

		if (config.getConfig().getBoolean("AutoUpdater.Enable")) {
			checkForUpdate();
		}

		timer.startTimer();
		new PortalManager(this).startTask();
	}

	public void checkForUpdate() {
		// The first update check runs off the main server thread; delayedCheck is then called on
		// the calling thread.
		getServer().getScheduler().runTaskAsynchronously(this, new Runnable() {

			@Override
			public void run() {
				updater.checkForUpdate(0);
			}

		});
		updater.delayedCheck();
	}

	public boolean isFactionsInstalled() {
		boolean r = false;

		// True only when the config flag is on and a plugin named Factions is loaded; the flag
		// alone is not enough.
		if (getConfig().getBoolean("Other.UseFactionSupport")) {
			if (getServer().getPluginManager().getPlugin("Factions") != null) {
				r = true;
			}
		}

		return r;
	}

	// Save and Reload Method
	public void saveReloadConfigs() {
		this.config.saveDefaultConfig();
		this.config.saveConfig();
		this.config.reloadConfig();

		this.zones.saveDefaultConfig();
		this.zones.saveConfig();
		this.zones.reloadConfig();

		// Load locations 1 tick later.
		getServer().getScheduler().scheduleSyncDelayedTask(this,
				new Runnable() {

					@Override
					public void run() {
						teleporter.loadAllLocations();

					}
				}, 1L);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		commandHandler.onCommand(sender, command, label, args);

		// CommandHandler answers every command itself, so Bukkit sends no usage text.
		return true;
	}

	@Override
	public void onDisable() {
		// The timer is stopped before its reference is cleared; cancelTasks then removes remaining
		// tasks scheduled by this plugin, such as a pending location load.
		timer.stopTimer();
		this.zones = null;
		this.zoneHandler = null;
		this.commandHandler = null;
		this.events = null;
		this.teleporter = null;
		this.timer = null;
		getServer().getScheduler().cancelTasks(this);

	}
}
