// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in of the Paper server's PlayerDeathEvent: the killer and cause are on the player. */
public class PlayerDeathEvent extends Event {

    /**
     * Extends Event directly, unlike Paper, where it extends EntityDeathEvent and also carries
     * drops and kept items.
     */
    private final Player player;
    private Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public Component deathMessage() {
        return deathMessage;
    }

    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }
}
