// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.plugin;

/** Stand-in of the Paper server's Plugin. */
public interface Plugin {

    String getName();
}
