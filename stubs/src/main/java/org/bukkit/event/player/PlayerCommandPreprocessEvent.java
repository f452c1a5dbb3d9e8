// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper server's PlayerCommandPreprocessEvent: a command line typed in chat. */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {

    private final String message;
    private boolean cancelled;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    /** The line with its leading slash. */
    public String getMessage() {
        return message;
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
