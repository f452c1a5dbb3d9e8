package eu.welrora.nomenicide.listeners;

import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.IdentityManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Locale;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Shows chat under the mask instead of the sender's name, and refuses the blocked commands
 * (such as private messages) that would give a real name away.
 */
public final class ChatListener implements Listener {

    private final PluginConfig config;
    private final IdentityManager identityManager;

    public ChatListener(PluginConfig config, IdentityManager identityManager) {
        this.config = config;
        this.identityManager = identityManager;
    }

    /** Renders each line as the chat prefix followed by the message. */
    @EventHandler
    public void onChat(AsyncChatEvent event) {
        // The renderer ignores the display name it is given, so only the prefix decides which name
        // a viewer sees; the message follows unchanged.
        event.renderer((source, sourceDisplayName, message, viewer) -> prefix(source).append(message));
    }

    /** Cancels a blocked command, with or without its namespace (minecraft:msg), and tells the sender. */
    @EventHandler(ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Drops the slash and keeps the label only: "/Minecraft:MSG Bob hi" gives "minecraft:msg".
        String label = event.getMessage().substring(1).split(" ", 2)[0].toLowerCase(Locale.ROOT);
        // With no colon indexOf gives -1 and the second check repeats the first; "minecraft:msg"
        // is also checked as "msg".
        if (config.blockedCommands().contains(label)
                || config.blockedCommands().contains(label.substring(label.indexOf(':') + 1))) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(config.blockedCommandMessage());
        }
    }

    /** A revealed player's prefix names them, as their display name already does. */
    private Component prefix(Player source) {
        Component prefix = config.chatPrefix();
        if (!identityManager.isRevealed(source.getUniqueId())) {
            return prefix;
        }
        String realName = identityManager.realName(source);
        // Every literal occurrence of the mask name in the prefix becomes the real name; a prefix
        // without it stays unchanged.
        return prefix.replaceText(builder -> builder.matchLiteral(config.maskName()).replacement(realName));
    }
}
