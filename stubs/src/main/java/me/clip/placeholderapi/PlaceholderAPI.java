// Stand-in of PlaceholderAPI, not the real one: see the README.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/** Stand-in of PlaceholderAPI: the registered expansions set each %identifier_params% in a text. */
public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /** Stand-in: where {@link PlaceholderExpansion#register()} puts an expansion, by its identifier. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    /** The text with each placeholder that an expansion answers replaced; others stay as typed. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
