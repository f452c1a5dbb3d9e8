// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** Stand-in of the Paper server's world: it only keeps the items dropped in it. */
public final class World {

    private final Server server;
    private final List<ItemStack> dropped = new ArrayList<>();

    public World(Server server) {
        this.server = server;
    }

    public String getName() {
        return "world";
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
        server.print("dropped " + item + " at " + location);
    }

    /** Stand-in: the items dropped so far. */
    public List<ItemStack> dropped() {
        return dropped;
    }
}
