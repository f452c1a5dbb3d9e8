// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper server's PlayerKickEvent. */
public class PlayerKickEvent extends PlayerEvent implements Cancellable {

    /** Why a player is kicked: the causes the stand-in knows. */
    public enum Cause {
        PLUGIN, DUPLICATE_LOGIN
    }

    private final Component reason;
    private final Cause cause;
    private boolean cancelled;

    public PlayerKickEvent(Player player, Component reason, Cause cause) {
        super(player);
        this.reason = reason;
        this.cause = cause;
    }

    public Component reason() {
        return reason;
    }

    public Cause getCause() {
        return cause;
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
