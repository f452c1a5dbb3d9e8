// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** Stand-in of the Paper server's PlayerQuitEvent. */
public class PlayerQuitEvent extends PlayerEvent {

    private Component quitMessage;

    public PlayerQuitEvent(Player player, Component quitMessage) {
        super(player);
        this.quitMessage = quitMessage;
    }

    public Component quitMessage() {
        return quitMessage;
    }

    public void quitMessage(Component quitMessage) {
        this.quitMessage = quitMessage;
    }
}
