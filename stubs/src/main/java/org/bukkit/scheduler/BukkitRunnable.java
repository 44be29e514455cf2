// Stand-in for the Bukkit API's BukkitRunnable: a task that schedules itself on the main thread.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTask(Plugin plugin) { Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, this, 0); }
}
