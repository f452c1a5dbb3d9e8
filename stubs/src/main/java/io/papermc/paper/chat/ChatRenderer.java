// Stand-in of the Paper server, not the real one: see the README.
package io.papermc.paper.chat;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** Stand-in of Paper's ChatRenderer: turns a chat message into the line a viewer sees. */
@FunctionalInterface
public interface ChatRenderer {

    Component render(Player source, Component sourceDisplayName, Component message, Audience viewer);
}
