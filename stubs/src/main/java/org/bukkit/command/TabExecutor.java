// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

/** Stand-in of the Paper server's TabExecutor. */
public interface TabExecutor extends CommandExecutor, TabCompleter {
}
