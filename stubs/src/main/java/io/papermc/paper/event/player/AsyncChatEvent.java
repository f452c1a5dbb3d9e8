// Stand-in of the Paper server, not the real one: see the README.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in of Paper's AsyncChatEvent: a chat message and the renderer that shows it. */
public class AsyncChatEvent extends PlayerEvent implements Cancellable {

    private final Component message;
    private ChatRenderer renderer = (source, displayName, text, viewer) ->
            Component.text("<").append(displayName).append(Component.text("> ")).append(text);
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() {
        return message;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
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
