package org.bukkit.scheduler;

/** Stand-in of the Paper server's BukkitTask. */
public interface BukkitTask {

    void cancel();

    boolean isCancelled();
}
