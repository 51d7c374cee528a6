// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Server, description and data folder are set before the subclass's own field initialisers run,
 * by the JavaPluginLoader that creates the plugin.
 */
public abstract class JavaPlugin implements Plugin {
	private final Server server = JavaPluginLoader.loadingServer;
	private final PluginDescriptionFile description = JavaPluginLoader.loadingDescription;
	private final File dataFolder = JavaPluginLoader.loadingDataFolder;
	private final Logger logger = Logger.getLogger(description.getName());
	private FileConfiguration config;

	public Server getServer() {
		return server;
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/** config.yml of the data folder. */
	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, the bundled config.yml is not set as this configuration's defaults.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	/** A file bundled with the plugin, or null. */
	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	/** Copies a bundled file into the data folder; an existing one stays unless replace. */
	public void saveResource(String resourcePath, boolean replace) {
		InputStream in = getResource(resourcePath);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
		}
		File out = new File(dataFolder, resourcePath);
		try {
			// An existing file is kept without a word; Bukkit logs a warning then.
			if (replace || !out.exists()) {
				out.getParentFile().mkdirs();
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			in.close();
		} catch (IOException e) {
			logger.severe("Could not save " + out + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
