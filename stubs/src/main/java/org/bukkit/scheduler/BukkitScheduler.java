// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in of the Paper server's BukkitScheduler: tasks on the main thread, run by {@link #tick()}. */
public final class BukkitScheduler {

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.nextTick = currentTick + Math.max(1, delay);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Stand-in: the number of ticks run so far. */
    public long currentTick() {
        return currentTick;
    }

    /** Stand-in: runs one tick, every task that is due in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextTick += task.period;
            } else {
                task.cancelled = true;
            }
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    /** Stand-in: cancels every task, as a stopping server does. */
    public void cancelTasks() {
        tasks.forEach(Task::cancel);
        tasks.clear();
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }
}
