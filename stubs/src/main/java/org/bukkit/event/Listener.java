package org.bukkit.event;

/** Stand-in of the Paper server's Listener. */
public interface Listener {
}
