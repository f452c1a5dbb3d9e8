// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

/** Stand-in of the Paper server's Entity: an id, a place and the last damage it took. */
public class Entity {

    private final UUID uuid;
    private Location location;
    private EntityDamageEvent lastDamageCause;

    public Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public CompletableFuture<Boolean> teleportAsync(Location target) {
        return CompletableFuture.completedFuture(teleport(target));
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }
}
