// Stand-in host for trying RandomLocation: a tiny Bukkit server driven by a typed session; not a Minecraft server.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import com.massivecraft.factions.Factions;

/**
 * Plugins get plugins/<name>/ under the given folder as data folder. Every message a player or the
 * console gets is printed with whom it went to.
 */
public class StandInServer implements Server, PluginManager {
	final PrintStream out;
	private final JavaPluginLoader loader;
	private final StandInScheduler scheduler = new StandInScheduler();
	public final StandInWorld world = new StandInWorld(this);
	final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	/** The console holds every permission. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public StandInServer(File folder, PrintStream out) {
		this.out = out;
		this.loader = new JavaPluginLoader(this, new File(folder, "plugins"));
		Bukkit.setServer(this);
	}

	void print(String to, String message) {
		for (String line : message.split("\n")) {
			out.println("-> " + to + ": " + line.replaceAll("\u00a7.", ""));
		}
	}

	static String describe(Location location) {
		return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public StandInScheduler getScheduler() {
		return scheduler;
	}

	public List<World> getWorlds() {
		return Collections.<World>singletonList(world);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public StandInPlayer getPlayer(String name) {
		// Only an exact name, in any case, is found here, unlike Bukkit, whose getPlayer also
		// finds an online player whose name starts with the one given.
		return players.get(name.toLowerCase());
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Loads a plugin from its jar, or folder of classes, and enables it. */
	public JavaPlugin start(File file) throws Exception {
		return enable(loader.loadPlugin(file));
	}

	public JavaPlugin enableFactions() throws Exception {
		return enable(loader.loadPlugin(new PluginDescriptionFile("Factions", "stand-in", Factions.class.getName()),
				getClass().getClassLoader()));
	}

	private JavaPlugin enable(JavaPlugin plugin) {
		out.println("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Disables the plugins, the last enabled first. */
	public void stop() {
		List<JavaPlugin> enabled = new ArrayList<JavaPlugin>(plugins.values());
		Collections.reverse(enabled);
		for (JavaPlugin plugin : enabled) {
			out.println("Disabling " + plugin.getName());
			plugin.onDisable();
			listeners.values().removeAll(Collections.singleton(plugin));
			scheduler.cancelTasks(plugin);
		}
		plugins.clear();
	}

	/** A player joins at the world's spawn; "op" or permission nodes follow the name. */
	public StandInPlayer join(String name, String... permissions) {
		boolean op = permissions.length == 1 && permissions[0].equals("op");
		StandInPlayer player = new StandInPlayer(this, name, op, op ? Collections.<String>emptyList()
				: Arrays.asList(permissions), world.getSpawnLocation());
		players.put(name.toLowerCase(), player);
		out.println(name + " joined" + (op ? " as op" : ""));
		return player;
	}

	/** A player leaves; getPlayer no longer finds them. */
	public void quit(String name) {
		players.remove(name.toLowerCase());
		out.println(name + " left");
	}

	/** Runs a command line, with or without its slash, as the sender typed it. */
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins.values()) {
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				// Only a command's own name matches here, unlike Bukkit, which also runs a command
				// by the aliases listed in plugin.yml.
				if (command.getKey().equalsIgnoreCase(words[0])) {
					try {
						// without a usage of its own, a command's usage is "/<name>", as in Bukkit
						Object usage = command.getValue().containsKey("usage") ? command.getValue().get("usage") : "/" + command.getKey();
						if (!plugin.onCommand(sender, new Command(command.getKey()) {
						}, words[0], args) && usage != null) {
							sender.sendMessage(usage.toString().replace("<command>", words[0]));
						}
					} catch (RuntimeException e) {
						e.printStackTrace(out);
						sender.sendMessage("An internal error occurred while attempting to perform this command");
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** Hands the event to every @EventHandler method that takes its type. */
	public <T extends Event> T call(T event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in listener order, ignoring EventPriority and ignoreCancelled,
				// unlike Bukkit, which sorts handlers by priority and can skip cancelled events.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						e.getCause().printStackTrace(out);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return event;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}
}
