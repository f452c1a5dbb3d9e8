// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

/** Stand-in of the Paper server's CommandExecutor. */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
