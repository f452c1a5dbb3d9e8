package org.bukkit.projectiles;

/** Stand-in of the Paper server's ProjectileSource. */
public interface ProjectileSource {
}
