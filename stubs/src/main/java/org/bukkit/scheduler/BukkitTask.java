// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.scheduler;

/** Stand-in of the Paper server's BukkitTask. */
public interface BukkitTask {

    void cancel();
}
