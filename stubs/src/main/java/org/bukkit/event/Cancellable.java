// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event;

/** Stand-in of the Paper server's Cancellable. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
