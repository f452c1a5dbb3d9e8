// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Stand-in of the Paper server's CommandSender: an audience with a name and permissions. */
public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);
}
