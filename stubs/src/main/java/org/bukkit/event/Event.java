// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event;

/** Stand-in of the Paper server's Event: handlers are found by the event's class, no handler lists. */
public abstract class Event {
}
