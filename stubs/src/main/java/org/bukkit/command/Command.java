// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

/** Stand-in of the Paper server's Command: a named command. */
public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
