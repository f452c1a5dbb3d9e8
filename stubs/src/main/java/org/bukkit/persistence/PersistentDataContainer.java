// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Stand-in of the Paper server's PersistentDataContainer: values by key, kept while the server runs. */
public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key);
    }
}
