package eu.welrora.nomenicide.identity;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Persists the UUIDs of players who forfeited in {@code forfeits.yml}.
 */
public final class ForfeitStore {

    private final File file;
    private final Set<UUID> forfeited = new HashSet<>();

    public ForfeitStore(JavaPlugin plugin) {
        this.file = new File(plugin.getDataFolder(), "forfeits.yml");
        if (file.exists()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            for (String raw : yaml.getStringList("forfeited")) {
                try {
                    forfeited.add(UUID.fromString(raw));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    /** Records that this player forfeited and saves the store. */
    public void add(UUID uuid) {
        forfeited.add(uuid);
        save();
    }

    /**
     * Removes this player's forfeit entry, saving if one was present.
     * Returns whether an entry was removed.
     */
    public boolean consume(UUID uuid) {
        boolean removed = forfeited.remove(uuid);
        if (removed) {
            save();
        }
        return removed;
    }

    private void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("forfeited", forfeited.stream().map(UUID::toString).toList());
        try {
            yaml.save(file);
        } catch (IOException e) {
            throw new RuntimeException("Could not save forfeits.yml", e);
        }
    }
}
