package eu.welrora.nomenicide.integration;

import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.IdentityManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PlaceholderAPI expansion: {@code %nomenicide_mask%}, {@code %nomenicide_name%} (what others
 * see: the mask, or the real name while revealed) and {@code %nomenicide_revealed%}.
 */
public final class NomenicidePlaceholders extends PlaceholderExpansion {

    private final JavaPlugin plugin;
    private final PluginConfig config;
    private final IdentityManager identityManager;

    public NomenicidePlaceholders(JavaPlugin plugin, PluginConfig config, IdentityManager identityManager) {
        this.plugin = plugin;
        this.config = config;
        this.identityManager = identityManager;
    }

    @Override
    public String getIdentifier() {
        return "nomenicide";
    }

    @Override
    public String getAuthor() {
        return "SampleAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    /** Kept across PlaceholderAPI reloads: this plugin registers it only once, on enable. */
    @Override
    public boolean persist() {
        return true;
    }

    /** The value of one placeholder, or null (left as typed) for an unknown one. */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (params.equals("mask")) return config.maskName();
        if (player == null) return null;
        Player online = player.getPlayer();
        boolean revealed = online != null && identityManager.isRevealed(online.getUniqueId());
        return switch (params) {
            case "name" -> revealed ? identityManager.realName(online) : identityManager.maskNameOf(player.getUniqueId());
            case "revealed" -> String.valueOf(revealed);
            default -> null;
        };
    }
}
