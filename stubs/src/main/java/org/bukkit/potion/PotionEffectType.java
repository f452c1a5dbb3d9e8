// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.potion;

/** Stand-in of the Paper server's PotionEffectType: the one the plug-in gives. */
public enum PotionEffectType {
    GLOWING
}
