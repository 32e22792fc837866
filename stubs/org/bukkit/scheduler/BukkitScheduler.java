package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's task scheduler (not the real Bukkit API); the server runs 20
 * ticks a second.
 */
public interface BukkitScheduler {

    /**
     * Runs the task on the server thread after delay ticks, then every period ticks.
     *
     * @return the task id, for {@link #cancelTask(int)}
     */
    int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);
}
