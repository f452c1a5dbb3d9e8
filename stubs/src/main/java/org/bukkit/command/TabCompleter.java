// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

import java.util.List;

/** Stand-in of the Paper server's TabCompleter. */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
