/*
 * Reads the plugin's config.yml into typed fields, checks or clamps a few of them, and turns
 * ampersand colour-code strings into Adventure components, filling in placeholders such as %mask%,
 * %player% and %seconds%. The constructor runs load() at once, so every getter returns a snapshot
 * taken from the last load. settableKeys, getValue and setValue instead read the live Bukkit
 * configuration. setValue writes a value, saves the file and calls load() again, so the snapshot
 * and its clamps follow each edit. Most message getters come in one of two forms: legacy() parses
 * the text as it stands, while masked() first puts the mask name in.
 */
package eu.welrora.nomenicide.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginConfig {

    /**
     * The config-version key is compared with this number. An older or missing value (read as 0)
     * only logs warnings; nothing is migrated.
     */
    private static final int CONFIG_VERSION = 1;
    /**
     * Parses '&' colour codes: for example "&c" starts red text and "&l" starts bold.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    /**
     * Holds the live FileConfiguration. The fields below are copies of it made by load().
     */
    private final JavaPlugin plugin;

    private String maskName;
    private boolean identicalNames;
    private String skinTexture;
    private String skinSignature;
    private Set<String> blockedCommands;
    private String blockedCommandMessage;
    private boolean assassinationCaseSensitive;
    private String banReason;
    private long banDurationHours;
    private String broadcastOnSuccess;
    private String notifyOnFail;
    private int newPlayerProtectionMinutes;
    private String notifyProtected;
    private boolean combatLogEnabled;
    private int combatTagSeconds;
    private long combatBanDurationHours;
    private String combatBanReason;
    private String combatBroadcast;
    private String combatTagMessage;
    private String combatCountdownFormat;
    private String combatExpiredMessage;
    private boolean revealEnabled;
    private int revealIntervalMinutes;
    private int revealDurationMinutes;
    private int revealMinOnline;
    private String revealBroadcastStart;
    private String revealBroadcastEnd;
    private int revealLeaveGraceSeconds;
    private String revealBroadcastFled;
    private String revealBroadcastReturned;
    private String revealFledBanReason;
    private String revealBroadcastFledBan;
    private boolean revealDramatic;
    private String revealTitle;
    private String revealSubtitle;
    private String chatPrefix;
    private String joinMessage;
    private String quitMessage;
    private String deathPvp;
    private String deathFall;
    private String deathFire;
    private String deathDrown;
    private String deathExplosion;
    private String deathVoid;
    private String deathGeneric;
    private List<String> tutorialLines;

    /**
     * Loads at once so all fields are filled before any getter is called.
     */
    public PluginConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // Writes the bundled default file only if none exists. It must run before reloadConfig so
        // the reload reads that new file.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        // A file without the key reads as 0 and so counts as older.
        int configVersion = cfg.getInt("config-version", 0);
        if (configVersion < CONFIG_VERSION) {
            plugin.getLogger().warning("Your config.yml is from an older version of Nomenicide "
                    + "(found version " + configVersion + ", expected " + CONFIG_VERSION + ").");
            plugin.getLogger().warning("Missing options will use their defaults. To get the latest options and comments, "
                    + "back up plugins/Nomenicide/config.yml, delete it, and restart.");
        }

        maskName = cfg.getString("mask-name", "Player");
        identicalNames = cfg.getBoolean("identical-names", true);
        // Allows 16 characters when names are identical and 11 otherwise, leaving room for the
        // login suffix. For example, "Shadowwalker" (12 chars) is accepted when identicalNames is
        // true but falls back to "Player" when it is false.
        int maxLength = identicalNames ? 16 : 11;
        if (maskName.isBlank() || maskName.length() > maxLength) {
            plugin.getLogger().warning("mask-name '" + maskName + "' is invalid (blank or longer than " + maxLength
                    + " chars" + (identicalNames ? "" : " — the random login suffix needs the remaining space") + "), "
                    + "falling back to 'Player'");
            maskName = "Player";
        }
        // Empty defaults mean no custom skin; hasCustomSkin needs both values to be non-blank.
        skinTexture = cfg.getString("default-skin.texture", "");
        skinSignature = cfg.getString("default-skin.signature", "");

        // A fresh set on each load drops commands removed from the file. Entries are lowercased
        // with Locale.ROOT so the result does not change with the server locale.
        blockedCommands = new HashSet<>();
        for (String cmd : cfg.getStringList("blocked-commands")) {
            blockedCommands.add(cmd.toLowerCase(Locale.ROOT));
        }
        blockedCommandMessage = cfg.getString("blocked-command-message", "&cThis command is disabled.");

        assassinationCaseSensitive = cfg.getBoolean("assassination.case-sensitive", false);
        banReason = cfg.getString("assassination.ban-reason", "&cYour identity was discovered!");
        // Read as it stands with no clamp, unlike the minute and second values below. A missing
        // key gives -1.
        banDurationHours = cfg.getLong("assassination.ban-duration-hours", -1L);
        broadcastOnSuccess = cfg.getString("assassination.broadcast-on-success", "&6[!] &c%victim%&e was discovered and banned!");
        notifyOnFail = cfg.getString("assassination.notify-on-fail", "&c[!] That is not this player's real identity.");
        // Negative values clamp to 0; for example -5 becomes 0.
        newPlayerProtectionMinutes = Math.max(0, cfg.getInt("assassination.new-player-protection-minutes", 0));
        notifyProtected = cfg.getString("assassination.notify-protected", "&e[!] That player is new here and still protected - no ban this time.");

        combatLogEnabled = cfg.getBoolean("combat-log.enabled", true);
        // Clamped to at least one second, so 0 or -3 becomes 1.
        combatTagSeconds = Math.max(1, cfg.getInt("combat-log.tag-seconds", 15));
        combatBanDurationHours = cfg.getLong("combat-log.ban-duration-hours", -1L);
        combatBanReason = cfg.getString("combat-log.ban-reason", "&cYou logged out during combat and have been banned!");
        combatBroadcast = cfg.getString("combat-log.broadcast", "&6[!] &c%player% &elogged out during combat and has been banned!");
        combatTagMessage = cfg.getString("combat-log.tag-message", "&c[!] You are in combat! Logging out now will get you banned!");
        combatCountdownFormat = cfg.getString("combat-log.countdown-format", "&c⚔ In combat: &f%seconds%s &c⚔");
        combatExpiredMessage = cfg.getString("combat-log.expired-message", "&aYou are no longer in combat.");

        revealEnabled = cfg.getBoolean("reveal-event.enabled", true);
        // Interval and duration are both clamped to at least one minute. The tutorial text uses
        // the clamped numbers.
        revealIntervalMinutes = Math.max(1, cfg.getInt("reveal-event.interval-minutes", 60));
        revealDurationMinutes = Math.max(1, cfg.getInt("reveal-event.duration-minutes", 10));
        // Not clamped, so any integer passes through.
        revealMinOnline = cfg.getInt("reveal-event.min-online", 2);
        revealBroadcastStart = cfg.getString("reveal-event.broadcast-start", "&6[!] &cAn identity reveal has begun!");
        revealBroadcastEnd = cfg.getString("reveal-event.broadcast-end", "&6[!] &eThe identity reveal has ended.");
        // Clamped to at least one second. revealBroadcastFled quotes this value.
        revealLeaveGraceSeconds = Math.max(1, cfg.getInt("reveal-event.leave-grace-seconds", 30));
        revealBroadcastFled = cfg.getString(
                "reveal-event.broadcast-fled",
                "&6[!] &c%player% &efled while revealed! They have &c%seconds%s&e to return or be banned!"
        );
        revealBroadcastReturned = cfg.getString("reveal-event.broadcast-returned", "&6[!] &e%player% returned. The reveal continues!");
        revealFledBanReason = cfg.getString("reveal-event.fled-ban-reason", "&cYou fled while your identity was revealed!");
        revealBroadcastFledBan = cfg.getString("reveal-event.broadcast-fled-ban", "&6[!] &c%player% &edid not return in time and has been banned!");

        revealDramatic = cfg.getBoolean("reveal-event.dramatic", true);
        revealTitle = cfg.getString("reveal-event.title", "&c&lIDENTITY REVEALED");
        revealSubtitle = cfg.getString("reveal-event.subtitle", "&e%player% &fis exposed!");

        chatPrefix = cfg.getString("messages.chat-prefix", "&f%mask%&7: &r");
        joinMessage = cfg.getString("messages.join", "&e%mask% joined the game");
        quitMessage = cfg.getString("messages.quit", "&e%mask% left the game");
        deathPvp = cfg.getString("messages.death.pvp", "&f%mask% was slain by %mask%");
        deathFall = cfg.getString("messages.death.fall", "&f%mask% fell from a high place");
        deathFire = cfg.getString("messages.death.fire", "&f%mask% went up in flames");
        deathDrown = cfg.getString("messages.death.drown", "&f%mask% drowned");
        deathExplosion = cfg.getString("messages.death.explosion", "&f%mask% blew up");
        deathVoid = cfg.getString("messages.death.void", "&f%mask% fell out of the world");
        deathGeneric = cfg.getString("messages.death.generic", "&f%mask% died");

        // An absent or empty list falls back to the built-in lines below.
        tutorialLines = cfg.getStringList("tutorial");
        if (tutorialLines.isEmpty()) {
            tutorialLines = List.of(
                    "&6&lNOMENICIDE — HOW TO PLAY",
                    "&fEveryone looks identical (&7%mask%&f). Figure out who people really are.",
                    "&fRename a weapon at an anvil to someone's &cexact real username&f and kill them with it: right name = banned, wrong name = they respawn.",
                    "&fEvery &b%interval% min&f a random player glows and is exposed for &b%duration% min&f.",
                    "&fNatural deaths never ban anyone. Trust no one."
            );
        }
    }

    /**
     * Fills in the mask name and the clamped reveal timings before parsing. For example, with
     * interval 60 and duration 10, "&b%interval% min" becomes "&b60 min".
     */
    public List<Component> tutorial() {
        List<Component> lines = new ArrayList<>(tutorialLines.size());
        for (String line : tutorialLines) {
            lines.add(LEGACY.deserialize(line
                    .replace("%mask%", maskName)
                    .replace("%interval%", String.valueOf(revealIntervalMinutes))
                    .replace("%duration%", String.valueOf(revealDurationMinutes))));
        }
        return lines;
    }

    /**
     * getKeys(true) yields nested paths such as "combat-log" and "combat-log.enabled". Section and
     * list entries are skipped, so only leaf scalars remain, and config-version is excluded. The
     * list is rebuilt from the live configuration on every call.
     */
    public List<String> settableKeys() {
        List<String> keys = new ArrayList<>();
        for (String key : plugin.getConfig().getKeys(true)) {
            if (plugin.getConfig().isConfigurationSection(key) || plugin.getConfig().isList(key)) continue;
            if (key.equals("config-version")) continue;
            keys.add(key);
        }
        return keys;
    }

    /**
     * Rebuilds the whole key list on each call and searches it in order.
     */
    public boolean isSettable(String path) {
        return settableKeys().contains(path);
    }

    public Object getValue(String path) {
        return plugin.getConfig().get(path);
    }

    /**
     * Returns null on success or an error message on failure. The parse follows the type of the
     * stored value: a Boolean needs "true" or "false" (any case); a Number must parse as a Long,
     * so "1.5" is rejected and is reported as needing a number; anything else is stored as the raw
     * string. After saving, load() runs again so validation and clamps apply. For example, setting
     * combat-log.tag-seconds to 0 stores 0 in the file, but combatTagSeconds becomes 1.
     */
    public String setValue(String path, String rawValue) {
        if (!isSettable(path)) {
            return "Unknown or non-editable option: " + path;
        }
        Object current = plugin.getConfig().get(path);
        Object parsed;
        if (current instanceof Boolean) {
            if (!rawValue.equalsIgnoreCase("true") && !rawValue.equalsIgnoreCase("false")) {
                return path + " needs true or false";
            }
            parsed = Boolean.parseBoolean(rawValue);
        } else if (current instanceof Number) {
            try {
                parsed = Long.parseLong(rawValue);
            } catch (NumberFormatException e) {
                return path + " needs a number";
            }
        } else {
            parsed = rawValue;
        }
        plugin.getConfig().set(path, parsed);
        // Saving must come before load(), because load() calls reloadConfig and would otherwise
        // discard the in-memory change.
        plugin.saveConfig();
        load();
        return null;
    }

    /**
     * %mask% is replaced before parsing, so any '&' codes inside the mask name are read as
     * formatting.
     */
    public Component masked(String raw) {
        return LEGACY.deserialize(raw.replace("%mask%", maskName));
    }

    /**
     * Parses the text with no placeholder substitution.
     */
    public Component legacy(String raw) {
        return LEGACY.deserialize(raw);
    }

    public String maskName() {
        return maskName;
    }

    public boolean identicalNames() {
        return identicalNames;
    }

    /**
     * Plain text with no '&' parsing, unlike masked().
     */
    public Component maskComponent() {
        return Component.text(maskName);
    }

    /**
     * A texture without a signature, or the other way round, counts as no custom skin.
     */
    public boolean hasCustomSkin() {
        return skinTexture != null && !skinTexture.isBlank()
                && skinSignature != null && !skinSignature.isBlank();
    }

    public String skinTexture() {
        return skinTexture;
    }

    public String skinSignature() {
        return skinSignature;
    }

    public Set<String> blockedCommands() {
        return blockedCommands;
    }

    public Component blockedCommandMessage() {
        return legacy(blockedCommandMessage);
    }

    public boolean assassinationCaseSensitive() {
        return assassinationCaseSensitive;
    }

    /**
     * The unparsed string with '&' codes still in it, for callers that need plain text.
     */
    public String banReasonRaw() {
        return banReason;
    }

    public Component banReason() {
        return legacy(banReason);
    }

    public long banDurationHours() {
        return banDurationHours;
    }

    /**
     * %killer% is replaced with the mask name, never the killer's real name. For example, with
     * mask "Player" and victim "Steve", the text becomes "...Steve was discovered and banned!".
     */
    public Component broadcastOnSuccess(String victimRealName) {
        return legacy(broadcastOnSuccess
                .replace("%victim%", victimRealName)
                .replace("%killer%", maskName));
    }

    public Component notifyOnFail() {
        return legacy(notifyOnFail);
    }

    public boolean combatLogEnabled() {
        return combatLogEnabled;
    }

    public int combatTagSeconds() {
        return combatTagSeconds;
    }

    public long combatBanDurationHours() {
        return combatBanDurationHours;
    }

    public Component combatBanReason() {
        return legacy(combatBanReason);
    }

    /**
     * %player% is replaced first; masked() then fills in %mask%.
     */
    public Component combatBroadcast(String realName) {
        return masked(combatBroadcast.replace("%player%", realName));
    }

    public Component combatTagMessage() {
        return legacy(combatTagMessage);
    }

    /**
     * For example, 7 seconds with the default format gives "&c⚔ In combat: &f7s &c⚔".
     */
    public Component combatCountdown(int secondsLeft) {
        return legacy(combatCountdownFormat.replace("%seconds%", String.valueOf(secondsLeft)));
    }

    public Component combatExpiredMessage() {
        return legacy(combatExpiredMessage);
    }

    public int newPlayerProtectionMinutes() {
        return newPlayerProtectionMinutes;
    }

    public Component notifyProtected() {
        return legacy(notifyProtected);
    }

    public boolean revealDramatic() {
        return revealDramatic;
    }

    public Component revealTitle() {
        return legacy(revealTitle);
    }

    public Component revealSubtitle(String realName) {
        return legacy(revealSubtitle.replace("%player%", realName));
    }

    public int revealLeaveGraceSeconds() {
        return revealLeaveGraceSeconds;
    }

    /**
     * %seconds% shows the configured grace period, not the time still left.
     */
    public Component revealBroadcastFled(String realName) {
        return legacy(revealBroadcastFled
                .replace("%player%", realName)
                .replace("%seconds%", String.valueOf(revealLeaveGraceSeconds)));
    }

    public Component revealBroadcastReturned(String realName) {
        return legacy(revealBroadcastReturned.replace("%player%", realName));
    }

    public Component revealFledBanReason() {
        return legacy(revealFledBanReason);
    }

    public Component revealBroadcastFledBan(String realName) {
        return legacy(revealBroadcastFledBan.replace("%player%", realName));
    }

    public boolean revealEnabled() {
        return revealEnabled;
    }

    public int revealIntervalMinutes() {
        return revealIntervalMinutes;
    }

    public int revealDurationMinutes() {
        return revealDurationMinutes;
    }

    public int revealMinOnline() {
        return revealMinOnline;
    }

    /**
     * Fills in %player% although the default text has no such placeholder.
     */
    public Component revealBroadcastStart(String realName) {
        return legacy(revealBroadcastStart.replace("%player%", realName));
    }

    public Component revealBroadcastEnd() {
        return legacy(revealBroadcastEnd);
    }

    public Component chatPrefix() {
        return masked(chatPrefix);
    }

    public Component joinMessage() {
        return masked(joinMessage);
    }

    public Component quitMessage() {
        return masked(quitMessage);
    }

    /**
     * The switch covers every DeathCategory value. Each %mask% is replaced with the same name, so
     * the default PvP text shows the mask name twice, as in "Player was slain by Player".
     */
    public Component deathMessage(DeathCategory category) {
        String format = switch (category) {
            case PVP -> deathPvp;
            case FALL -> deathFall;
            case FIRE -> deathFire;
            case DROWN -> deathDrown;
            case EXPLOSION -> deathExplosion;
            case VOID -> deathVoid;
            case GENERIC -> deathGeneric;
        };
        return masked(format);
    }

    public enum DeathCategory {
        PVP, FALL, FIRE, DROWN, EXPLOSION, VOID, GENERIC
    }
}
