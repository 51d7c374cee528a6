package me.vellaVel.RandomLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, with the copy bundled in the jar as its defaults.
 */
public class ConfigReader {

	private JavaPlugin plugin;
	private String fileName;
	private File file;
	private FileConfiguration config;

	public ConfigReader(JavaPlugin plugin, String fileName) {
		this.plugin = plugin;
		this.fileName = fileName;
		this.file = new File(plugin.getDataFolder(), fileName);
	}

	/**
	 * Loads on the first call only. Later calls return the same object until reloadConfig replaces
	 * it.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// Each reload builds a new object, so changes set but not saved are lost.
		config = YamlConfiguration.loadConfiguration(file);
		InputStream defaults = plugin.getResource(fileName);
		// Keys missing from the data-folder file then read from the bundled copy.
		if (defaults != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults,
					StandardCharsets.UTF_8)));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(file);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * Copies the bundled file only where none is in the data folder yet.
	 */
	public void saveDefaultConfig() {
		if (!file.exists()) {
			// With false an existing file is never overwritten.
			plugin.saveResource(fileName, false);
		}
	}
}
