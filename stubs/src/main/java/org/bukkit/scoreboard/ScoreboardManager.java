// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.scoreboard;

/** Stand-in of the Paper server's ScoreboardManager: one main scoreboard. */
public final class ScoreboardManager {

    private final Scoreboard mainScoreboard = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }
}
