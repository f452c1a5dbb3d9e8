// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in of the Paper server's Projectile: an arrow and who shot it. */
public class Projectile extends Entity {

    private final ProjectileSource shooter;

    /**
     * Only a player can shoot here, so getShooter never gives null, unlike Paper's.
     */
    public Projectile(Player shooter) {
        super(UUID.randomUUID(), shooter.getLocation());
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }
}
