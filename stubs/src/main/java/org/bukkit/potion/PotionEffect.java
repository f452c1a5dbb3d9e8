// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.potion;

/** Stand-in of the Paper server's PotionEffect: a type for a number of ticks. */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                        boolean icon) {
        this.type = type;
        this.duration = duration;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }
}
