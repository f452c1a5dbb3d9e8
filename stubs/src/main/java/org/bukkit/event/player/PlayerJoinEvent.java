// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** Stand-in of the Paper server's PlayerJoinEvent. */
public class PlayerJoinEvent extends PlayerEvent {

    private Component joinMessage;

    public PlayerJoinEvent(Player player, Component joinMessage) {
        super(player);
        this.joinMessage = joinMessage;
    }

    public Component joinMessage() {
        return joinMessage;
    }

    public void joinMessage(Component joinMessage) {
        this.joinMessage = joinMessage;
    }
}
