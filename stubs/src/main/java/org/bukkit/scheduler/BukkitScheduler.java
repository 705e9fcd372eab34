/* Stand-in for Bukkit's scheduler (TokenShop's stand-in host): delayed tasks run on the server's
 * ticks, which the host advances. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int nextId = 1;

    /** Runs the task after that many ticks; a delay under one tick runs it on the next tick. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        Task t = new Task(nextId++, plugin, task, currentTick + Math.max(delay, 1));
        tasks.add(t);
        return t.id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    public void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /** Advances one tick and runs the tasks due by then, earliest first. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<Task>();
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            Task t = it.next();
            if (t.due <= currentTick) {
                due.add(t);
                it.remove();
            }
        }
        for (Task t : due) {
            try {
                t.task.run();
            } catch (Throwable ex) {
                java.util.logging.Logger.getLogger("Minecraft").log(java.util.logging.Level.WARNING, "Task #" + t.id + " for " + t.plugin.getName() + " generated an exception", ex);
            }
        }
    }

    private static final class Task {

        final int id;
        final Plugin plugin;
        final Runnable task;
        final long due;

        Task(int id, Plugin plugin, Runnable task, long due) {
            this.id = id;
            this.plugin = plugin;
            this.task = task;
            this.due = due;
        }
    }
}
