/*
 * Stand-in for Bukkit's scheduler. Time passes only when the stand-in server runs a tick: it runs
 * the sync tasks that are due, in the order they were scheduled. A task scheduled with delay d runs
 * d ticks later, and no sooner than the next tick.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Server server;
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    private static class Task {
        final int id;
        final Plugin plugin;
        final Runnable run;
        final long period;
        long due;

        Task(int id, Plugin plugin, Runnable run, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.run = run;
            this.due = due;
            this.period = period;
        }
    }

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(++lastId, plugin, task, tick + Math.max(delay, 1), Math.max(period, 1)));
        return lastId;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(++lastId, plugin, task, tick + Math.max(delay, 1), 0));
        return lastId;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    /** Used by the stand-in server: lets one tick pass. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        tick++;
        for (Task task : tasks) {
            if (task.due <= tick) {
                due.add(task);
            }
        }
        for (Task task : due) {
            if (!tasks.contains(task)) {
                continue;
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.run.run();
            } catch (RuntimeException e) {
                server.print("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception: " + e);
            }
        }
    }
}
