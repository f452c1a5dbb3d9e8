// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in of the Paper server's EntityDamageEvent: damage of a cause. */
public class EntityDamageEvent extends Event implements Cancellable {

    /** Stand-in: the usual causes of damage. */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE, FIRE_TICK, LAVA, DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION,
        VOID, SUFFOCATION, STARVATION, MAGIC, KILL, CUSTOM
    }

    private final Entity entity;
    private final DamageCause cause;
    private final double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
