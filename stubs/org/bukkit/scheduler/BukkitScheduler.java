// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs repeating tasks as ticks pass, 20 a second; a delay of 0 runs on the next tick. */
public class BukkitScheduler {
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>(); // task -> {next tick, period}
    private long tick;

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {tick + Math.max(delay, 1), period});
        return tasks.size();
    }

    public void passTicks(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            tasks.forEach((task, times) -> {
                if (times[0] == tick) {
                    times[0] += times[1];
                    task.run();
                }
            });
        }
    }
}
