// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Creates plugins from a jar, or a folder of classes, holding plugin.yml; each gets the data
 * folder of its name under the plugin folder.
 */
public final class JavaPluginLoader {
	static Server loadingServer;
	static PluginDescriptionFile loadingDescription;
	static File loadingDataFolder;

	private final Server server;
	private final File pluginFolder;

	public JavaPluginLoader(Server instance, File pluginFolder) {
		this.server = instance;
		this.pluginFolder = pluginFolder;
	}

	public JavaPlugin loadPlugin(File file) throws Exception {
		PluginDescriptionFile description;
		if (file.isDirectory()) {
			InputStream in = new FileInputStream(new File(file, "plugin.yml"));
			description = new PluginDescriptionFile(in);
			in.close();
		} else {
			JarFile jar = new JarFile(file);
			// A jar without plugin.yml fails with a NullPointerException, where Bukkit throws an
			// invalid-description error.
			description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
			jar.close();
		}
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		return loadPlugin(description, loader);
	}

	public synchronized JavaPlugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws Exception {
		loadingServer = server;
		loadingDescription = description;
		loadingDataFolder = new File(pluginFolder, description.getName());
		return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
	}
}
