// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** Stand-in of the Paper server's NamespacedKey: a plugin's namespace and a key. */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
