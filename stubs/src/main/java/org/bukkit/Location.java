// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

/** Stand-in of the Paper server's Location: a world and a point in it. */
public class Location implements Cloneable {

    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    /**
     * No equals here, unlike Bukkit's Location.
     */
    @Override
    public String toString() {
        return world.getName() + " " + x + "," + y + "," + z;
    }
}
