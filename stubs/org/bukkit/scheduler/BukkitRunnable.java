// Stand-in for Bukkit's BukkitRunnable: a task the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long next, period;
    public volatile boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // Scheduling twice adds the task twice here; Bukkit throws IllegalStateException.
        this.next = Bukkit.server.tick + Math.max(delay, 1);
        this.period = period;
        Bukkit.server.tasks.add(this);
    }

    public void cancel() {
        cancelled = true;
    }
}
