// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event;

/** Stand-in of the Paper server's EventPriority: handlers run in this order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
