package eu.welrora.nomenicide.identity;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import eu.welrora.nomenicide.config.PluginConfig;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * The core of the plugin. Players log in under the configured mask name,
 * their nametags are hidden by a scoreboard team and their display names
 * replaced with the configured mask. A player can be revealed to show
 * their real name or masked again.
 *
 * <p><b>How the mask name works:</b> the plugin replaces each player's
 * game profile during pre-login with one carrying the mask name and the
 * mask skin. The original name is kept in memory and, once masked, in
 * persistent data, so it can still be restored later.</p>
 */
public final class IdentityManager {

    private static final String TEAM_NAME = "nomenicide_mask";
    private static final String DEFAULT_SKIN_TEXTURE = "ewogICJ0aW1lc3RhbXAiIDogMTc4NDI0MjUyNTQzMiwKICAicHJvZmlsZUlkIiA6ICJjMDZmODkwNjRjOGE0OTExOWMyOWVhMWRiZDFhYWI4MiIsCiAgInByb2ZpbGVOYW1lIiA6ICJNSEZfU3RldmUiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDVjNGVlNWNlMjBhZWQ5ZTMzZTg2NmM2NmNhYTM3MTc4NjA2MjM0YjM3MjEwODRiZjAxZDEzMzIwZmIyZWIzZiIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
    private static final String DEFAULT_SKIN_SIGNATURE = "yieV3AxXr2+yUyDc2J3Z1x+AChZ9RCQlUWSCeFPFYnx+s1bJ+qUGvX63+/HWhI3IMH94+39iKwmaRVW6oKKD1Ul0NhUPEATieVbOug3GUbGdobutvd0PNiPFLYHhyp8BINySorfoefL6qXMTX0Nfek0oo2dNqvbkSx9ErczNfXYNY8HOKa3QwsfsRwDjGWtVXbrnCohK9L8j3u19Qop9CjB9oIfcbetKVHQgqJ5zUGxgMpSZN0Uyu4xO75/My6MyR1JOu9jQ7J7hZfuytHkR2Iu7RVtUtfQrjcM/7v6clstuC8HKKdnQVC6g1g2pdOZiEshZPI5xuUNts+7eHVfkusPa4O++bjQNAWZttmJajUO9qKwlkd2veoXz3pZUWMNCUe5NHijNMG+R1tB2dqLbboESu7aWSlJn2IB+yyoBEXP+UyG8aoY3pM8sbw0zcutuC/lJ+ubTdFJ+nGDj/yaXPjwvfXJb6CyyiIEvPz5qrgTTVhTmPLZU8jwe+olUOM1bAbcViGLPyvvoMl14KgYeb46ejXamf3Zy0/f+/Qi4+f1+Beex09kik2nVZIUl4HHv83ZTLlwjofiABMwbxwpzlBFM04gzQ3mBCCQqnFe2tDZYuGYtGprsn/rjECZjDPWIwn/HSFQQXHjFi7tjOihJekTnid1oFu9N65PfnBHDoc8=";
    private static final String SUFFIX_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private final JavaPlugin plugin;
    private final PluginConfig config;
    private final NamespacedKey realNameKey;

    /** How long after a login attempt the player counts as logging in. */
    private static final long LOGIN_WINDOW_MILLIS = 15_000L;

    private final Map<UUID, String> realNames = new ConcurrentHashMap<>();
    private final Map<UUID, String> maskNames = new ConcurrentHashMap<>();
    private final Map<UUID, Long> loggingIn = new ConcurrentHashMap<>();
    private final Set<UUID> revealed = ConcurrentHashMap.newKeySet();

    public IdentityManager(JavaPlugin plugin, PluginConfig config) {
        this.plugin = plugin;
        this.config = config;
        this.realNameKey = new NamespacedKey(plugin, "real-name");
        setupTeam();
    }

    /**
     * Removes the legacy team and prepares an empty mask team that keeps
     * nametags hidden.
     */
    private void setupTeam() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        Team old = scoreboard.getTeam("usmp_masked");
        if (old != null) {
            old.unregister();
        }
        Team team = scoreboard.getTeam(TEAM_NAME);
        if (team == null) {
            team = scoreboard.registerNewTeam(TEAM_NAME);
        }
        team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "team modify " + TEAM_NAME + " nametagVisibility never");
        for (String entry : Set.copyOf(team.getEntries())) {
            team.removeEntry(entry);
        }
    }

    // --- Login ----------------------------------------------------------------

    /**
     * Called during the login handshake: logs the player in under the mask
     * name. The real name is kept in memory.
     */
    public void handlePreLogin(AsyncPlayerPreLoginEvent event) {
        realNames.put(event.getUniqueId(), event.getName());
        loggingIn.put(event.getUniqueId(), System.currentTimeMillis());
        // shared mask name, or a random-suffix variant when names must differ
        String mask = config.identicalNames() ? config.maskName() : uniqueMaskName();
        maskNames.put(event.getUniqueId(), mask);
        // Everyone shares the same mask skin unless a custom one is
        // configured. The UUID is kept.
        var profile = Bukkit.createProfile(event.getUniqueId(), mask);
        String texture = config.hasCustomSkin() ? config.skinTexture() : DEFAULT_SKIN_TEXTURE;
        String signature = config.hasCustomSkin() ? config.skinSignature() : DEFAULT_SKIN_SIGNATURE;
        profile.setProperty(new ProfileProperty("textures", texture, signature));
        event.setPlayerProfile(profile);
        plugin.getLogger().info(event.getName() + " will play as " + mask + " (" + event.getUniqueId() + ")");
    }

    /**
     * True if names are identical and the kicked uuid is not a player who
     * started logging in within the login window.
     */
    public boolean shouldCancelDuplicateKick(UUID kickedUuid) {
        if (!config.identicalNames()) {
            return false;
        }
        long cutoff = System.currentTimeMillis() - LOGIN_WINDOW_MILLIS;
        loggingIn.values().removeIf(t -> t < cutoff);
        return !loggingIn.containsKey(kickedUuid);
    }

    /** Marks the player's login as finished. */
    public void completeLogin(UUID uuid) {
        loggingIn.remove(uuid);
    }

    private String uniqueMaskName() {
        String base = config.maskName();
        if (base.length() > 11) {
            base = base.substring(0, 11);
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        String name;
        do {
            StringBuilder sb = new StringBuilder(base).append('_');
            for (int i = 0; i < 4; i++) {
                sb.append(SUFFIX_CHARS.charAt(random.nextInt(SUFFIX_CHARS.length())));
            }
            name = sb.toString();
        } while (maskNames.containsValue(name));
        return name;
    }

    // --- State ----------------------------------------------------------------

    /** Put the player into the mask: mask all names and hide the nametag. */
    public void mask(Player player) {
        // Stored so the real name can still be found once the in-memory
        // entry is gone.
        player.getPersistentDataContainer().set(realNameKey, PersistentDataType.STRING, realName(player));
        player.displayName(config.maskComponent());
        player.playerListName(config.maskComponent());

        Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam(TEAM_NAME);
        if (team != null) {
            team.addEntry(player.getName());
        }

        revealed.remove(player.getUniqueId());
    }

    /** Reveal the real name. */
    public void reveal(Player player) {
        Component realName = Component.text(realName(player));
        player.displayName(realName);
        player.playerListName(realName);
        revealed.add(player.getUniqueId());
    }

    public boolean isRevealed(UUID uuid) {
        return revealed.contains(uuid);
    }

    public boolean isMasked(UUID uuid) {
        return !revealed.contains(uuid);
    }

    /** Number of players currently concealed (online). */
    public int maskedCount() {
        int count = 0;
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (isMasked(online.getUniqueId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Real name of a player from memory, else from persistent data, else
     * the current name.
     */
    public String realName(Player player) {
        String inMemory = realNames.get(player.getUniqueId());
        if (inMemory != null) {
            return inMemory;
        }
        String fromPdc = player.getPersistentDataContainer().get(realNameKey, PersistentDataType.STRING);
        return fromPdc != null ? fromPdc : player.getName();
    }

    /**
     * Profile with the player's uuid and real name. Returns null if no real
     * name is known for the uuid.
     */
    public PlayerProfile originalProfile(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        String name = player != null ? realName(player) : realNames.get(uuid);
        return name != null ? Bukkit.createProfile(uuid, name) : null;
    }

    /** Finds an online player by their real name, ignoring case. */
    public Player findByRealName(String name) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (realName(online).equalsIgnoreCase(name)) {
                return online;
            }
        }
        return null;
    }

    /** True if the name is the real name of an online player. */
    public boolean isRealNameOfOnlinePlayer(String name) {
        return findByRealName(name) != null;
    }

    /** The current mask name of a player, or the configured one if unknown. */
    public String maskNameOf(UUID uuid) {
        String mask = maskNames.get(uuid);
        return mask != null ? mask : config.maskName();
    }

    /** Drops all stored state of a player. */
    public void forget(UUID uuid) {
        String maskName = maskNames.remove(uuid);
        if (maskName != null && !config.identicalNames()) {
            Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam(TEAM_NAME);
            if (team != null) {
                team.removeEntry(maskName);
            }
        }
        realNames.remove(uuid);
        loggingIn.remove(uuid);
        revealed.remove(uuid);
    }

    /**
     * Re-applies the team and masks all online players not revealed.
     */
    public void refresh() {
        setupTeam();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!revealed.contains(online.getUniqueId())) {
                mask(online);
            }
        }
    }

    /** Removes the mask for all online players and unregisters the team. */
    public void shutdown() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.displayName(null);
            online.playerListName(null);
        }
        realNames.clear();
        revealed.clear();
        Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam(TEAM_NAME);
        if (team != null) {
            team.unregister();
        }
    }
}
