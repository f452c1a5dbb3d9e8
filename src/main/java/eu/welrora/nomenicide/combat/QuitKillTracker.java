package eu.welrora.nomenicide.combat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Remembers which players were just killed for combat-logging by
 * {@link CombatTracker#handleQuit}, so that the resulting death can be recognised
 * once by {@link #consume}.
 */
public final class QuitKillTracker {

    private final Set<UUID> quitKills = new HashSet<>();

    public void mark(UUID uuid) {
        quitKills.add(uuid);
    }

    /** Returns true once if this player was quit-killed, consuming the mark. */
    public boolean consume(UUID uuid) {
        return quitKills.remove(uuid);
    }
}
