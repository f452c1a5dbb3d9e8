// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event;

/** Stand-in of the Paper server's Listener. */
public interface Listener {
}
