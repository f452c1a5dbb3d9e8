// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in of the Paper server's FileConfiguration: nested maps read and written by dotted paths. */
public abstract class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(part);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(parts[i], key -> new LinkedHashMap<>());
        }
        // Setting null stores a null entry here, so getKeys still lists the key, unlike Bukkit,
        // which removes the key on null.
        section.put(parts[parts.length - 1], value);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element is added through String.valueOf, so null, maps and lists become text
            // too, unlike Bukkit, which keeps only strings and primitive wrappers.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    /** Every key, sections and their keys alike, as dotted paths when deep. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        addKeys(root, "", deep, keys);
        return keys;
    }

    private static void addKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map<?, ?> child) {
                addKeys(child, prefix + key + ".", true, keys);
            }
        });
    }
}
