// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.event.player;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.UUID;

import org.bukkit.event.Event;

/** Stand-in of the Paper server's AsyncPlayerPreLoginEvent: a login before the player exists. */
public class AsyncPlayerPreLoginEvent extends Event {

    /** Stand-in: the stand-in refuses banned players before this event, so logins here are allowed. */
    public enum Result {
        ALLOWED
    }

    private final String name;
    private final UUID uuid;
    private PlayerProfile profile;

    public AsyncPlayerPreLoginEvent(String name, UUID uuid, PlayerProfile profile) {
        this.name = name;
        this.uuid = uuid;
        this.profile = profile;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Result getLoginResult() {
        return Result.ALLOWED;
    }

    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile;
    }
}
