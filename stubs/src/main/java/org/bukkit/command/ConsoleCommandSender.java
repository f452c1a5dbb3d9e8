// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

/** Stand-in of the Paper server's console: has every permission, prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {

    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        server.printLine(message);
    }
}
