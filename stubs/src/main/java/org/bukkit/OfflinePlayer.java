// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in of the Paper server's OfflinePlayer. */
public interface OfflinePlayer {

    UUID getUniqueId();

    /** The online player, or null. */
    Player getPlayer();
}
