// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

/** Stand-in of the Paper server's Material: a few of its values. */
public enum Material {
    AIR, DIAMOND_SWORD, IRON_SWORD, STONE_SWORD, WOODEN_SWORD, BOW, ARROW, STICK, DIRT;

    public boolean isAir() {
        return this == AIR;
    }
}
