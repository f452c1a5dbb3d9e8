// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in of the Paper server's Scoreboard: its teams by name. */
public final class Scoreboard {

    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        Team team = new Team(name, () -> teams.remove(name));
        teams.put(name, team);
        return team;
    }

    public Set<Team> getTeams() {
        return Set.copyOf(teams.values());
    }
}
