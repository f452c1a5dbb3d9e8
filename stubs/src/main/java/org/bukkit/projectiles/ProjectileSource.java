// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.projectiles;

/** Stand-in of the Paper server's ProjectileSource. */
public interface ProjectileSource {
}
