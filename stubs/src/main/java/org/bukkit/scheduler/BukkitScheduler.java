package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in: repeating tasks run on the server tick. */
public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long tick;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		times.add(new long[] {tick + delay, period});
		tasks.add(task);
		return tasks.size();
	}

	/** One server tick: each task whose time has come runs and is due again a period later. */
	public void tick() {
		tick++;
		for (int i = 0; i < tasks.size(); i++) {
			long[] t = times.get(i);
			if (t[0] <= tick) {
				t[0] = tick + Math.max(1, t[1]);
				tasks.get(i).run();
			}
		}
	}

	public void cancelAllTasks() {
		times.clear();
		tasks.clear();
	}
}
