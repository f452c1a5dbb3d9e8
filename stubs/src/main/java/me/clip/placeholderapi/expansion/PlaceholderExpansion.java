// Stand-in of PlaceholderAPI, not the real one: see the README.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

/** Stand-in of PlaceholderAPI's PlaceholderExpansion: answers %identifier_params% placeholders. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /** The value of a placeholder's params for a player, or null for none. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
