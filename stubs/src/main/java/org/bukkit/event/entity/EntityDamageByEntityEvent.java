// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in of the Paper server's EntityDamageByEntityEvent: damage dealt by another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
