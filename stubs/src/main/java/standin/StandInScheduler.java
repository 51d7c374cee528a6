// Stand-in host for trying RandomLocation: a tiny Bukkit server driven by a typed session; not a Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks fall due as ticks pass; a sync task runs on the ticking thread, an async one on a thread
 * of its own. A delay of 0 means the next tick.
 */
public class StandInScheduler implements BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int lastId;

	private class Task implements BukkitTask {
		int id = ++lastId;
		Plugin plugin;
		Runnable runnable;
		long due;
		long period;
		boolean async;
	}

	private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.due = tick + Math.max(1, delay);
		task.period = period;
		task.async = async;
		tasks.add(task);
		return task;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1, false).id;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period, false).id;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1, false);
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1, true);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period, true);
	}

	public synchronized void cancelTask(int taskId) {
		tasks.removeIf(task -> task.id == taskId);
	}

	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Lets one tick pass and runs the tasks due. */
	public void tick() {
		List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			tick++;
			for (Task task : tasks) {
				if (task.due <= tick) {
					due.add(task);
				}
			}
		}
		for (Task task : due) {
			synchronized (this) {
				// a task run earlier in this tick may have cancelled it
				if (!tasks.contains(task)) {
					continue;
				}
				// A period of 0 runs only once here; Bukkit repeats it every tick.
				if (task.period > 0) {
					task.due += task.period;
				} else {
					tasks.remove(task);
				}
			}
			if (task.async) {
				Thread thread = new Thread(task.runnable, task.plugin.getName() + " async task");
				thread.setDaemon(true);
				thread.start();
			} else {
				task.runnable.run();
			}
		}
	}
}
