/*
 * Decides how each player death is announced and whether it ends an identity. A death that
 * QuitKillTracker has flagged loses its message and stops there. Any other death gets a masked
 * message chosen by category, and only a death with a player killer goes on. The plain text of the
 * killer's main-hand item name is compared with the victim's real name. A match against a player
 * past the new-player protection window bans the victim's original profile, kicks them on the next
 * tick and broadcasts the real name.
 */
package eu.welrora.nomenicide.listeners;

import eu.welrora.nomenicide.combat.QuitKillTracker;
import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.config.PluginConfig.DeathCategory;
import eu.welrora.nomenicide.identity.IdentityManager;

import io.papermc.paper.ban.BanListType;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Masks death messages and carries out assassinations: a kill with a weapon renamed to the
 * victim's exact real name bans the victim's real identity. Natural deaths never ban anyone.
 */
public final class DeathListener implements Listener {

    /**
     * Flattens components to their bare text, so a coloured or styled weapon name compares only by
     * its letters.
     */
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final JavaPlugin plugin;
    private final PluginConfig config;
    private final IdentityManager identityManager;
    private final QuitKillTracker quitKillTracker;

    public DeathListener(JavaPlugin plugin, PluginConfig config, IdentityManager identityManager,
                         QuitKillTracker quitKillTracker) {
        this.plugin = plugin;
        this.config = config;
        this.identityManager = identityManager;
        this.quitKillTracker = quitKillTracker;
    }

    /** Sets the masked death message and judges a kill with a renamed weapon. */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // A true result ends the method before the assassination check, so a combat-log or flee
        // kill can never also ban through a renamed weapon. The tests show the flag answers only
        // once: the next death is handled normally.
        if (quitKillTracker.consume(victim.getUniqueId())) {
            // A combat-log or flee kill: its own broadcast already told everyone.
            event.deathMessage(null);
            return;
        }
        Player killer = victim.getKiller();
        // Any death with a player killer counts as PVP, whatever the damage cause. Only
        // killer-less deaths are sorted by their last damage cause.
        event.deathMessage(config.deathMessage(killer != null ? DeathCategory.PVP : category(victim.getLastDamageCause())));
        // Without a player killer there is no weapon to judge, which is why falls, fire and the
        // like never ban anyone.
        if (killer == null) return;

        ItemMeta weapon = killer.getInventory().getItemInMainHand().getItemMeta();
        // An empty hand or an item never renamed ends here, so an ordinary kill makes no guess and
        // sends the killer no message.
        if (weapon == null || !weapon.hasDisplayName()) return;
        String guess = PLAIN.serialize(weapon.displayName());
        String realName = identityManager.realName(victim);
        // With real name "Alice", a weapon named "alice" matches only when case sensitivity is
        // off. "Alice" matches either way.
        boolean right = config.assassinationCaseSensitive() ? guess.equals(realName) : guess.equalsIgnoreCase(realName);
        if (!right) {
            killer.sendMessage(config.notifyOnFail());
            return;
        }
        // Converts minutes to milliseconds: 5 minutes gives 300000. A setting of 0 leaves no
        // protection window.
        long protectionMillis = config.newPlayerProtectionMinutes() * 60_000L;
        // A victim who first played 2 minutes ago has 120000 ms of play time. That is under
        // 300000, so the correct guess is refused with a notice.
        if (System.currentTimeMillis() - victim.getFirstPlayed() < protectionMillis) {
            killer.sendMessage(config.notifyProtected());
            return;
        }

        // Ban the original profile; a negative duration means a permanent ban.
        long hours = config.banDurationHours();
        // 24 hours gives an expiry one day from now, and a negative value gives null. 0 expires at
        // once, which is how the tests let a banned player rejoin.
        Date expires = hours < 0 ? null : Date.from(Instant.now().plus(Duration.ofHours(hours)));
        // The ban list takes a string reason, so the configured component is flattened here. The
        // kick below still uses the styled component.
        String reason = PLAIN.serialize(config.banReason());
        ((ProfileBanList) Bukkit.getBanList(BanListType.PROFILE))
                .addBan(identityManager.originalProfile(victim.getUniqueId()), reason, expires, "Nomenicide");
        // Not inside the death event: the kick runs on the next tick.
        Bukkit.getScheduler().runTask(plugin, () -> victim.kick(config.banReason()));
        // The broadcast carries the victim's real name, so everyone learns who was banned.
        Bukkit.broadcast(config.broadcastOnSuccess(realName));
    }

    /**
     * Maps the last damage cause to a death-message category. Null gives GENERIC, and so do
     * unlisted causes such as STARVATION. For example, LAVA and FIRE_TICK both give FIRE.
     */
    private static DeathCategory category(EntityDamageEvent lastDamage) {
        if (lastDamage == null) return DeathCategory.GENERIC;
        return switch (lastDamage.getCause()) {
            case FALL -> DeathCategory.FALL;
            case FIRE, FIRE_TICK, LAVA -> DeathCategory.FIRE;
            case DROWNING -> DeathCategory.DROWN;
            case BLOCK_EXPLOSION, ENTITY_EXPLOSION -> DeathCategory.EXPLOSION;
            case VOID -> DeathCategory.VOID;
            default -> DeathCategory.GENERIC;
        };
    }
}
