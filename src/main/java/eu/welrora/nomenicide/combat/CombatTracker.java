package eu.welrora.nomenicide.combat;

import com.destroystokyo.paper.profile.PlayerProfile;

import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.IdentityManager;

import io.papermc.paper.ban.BanListType;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Combat logging. Real player-versus-player damage tags both fighters with a countdown
 * (shown in the action bar). A tagged player who disconnects is killed and their real
 * identity is banned for a configurable duration, with a broadcast using their real name.
 *
 * <p>The ban targets the original profile where one is known.
 */
public final class CombatTracker implements Listener {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final JavaPlugin plugin;
    private final PluginConfig config;
    private final IdentityManager identityManager;
    private final QuitKillTracker quitKillTracker;

    /** Active combat tag against an opponent. */
    private record Tag(long expiresAtMillis, UUID opponent) {
        boolean active() { return System.currentTimeMillis() < expiresAtMillis; }

        int remainingSeconds() {
            long diff = Math.max(0, expiresAtMillis - System.currentTimeMillis());
            return (int) Math.ceil(diff / 1000.0);
        }
    }

    private final Map<UUID, Tag> tags = new HashMap<>();
    private BukkitTask countdownTask;

    public CombatTracker(JavaPlugin plugin, PluginConfig config, IdentityManager identityManager,
                         QuitKillTracker quitKillTracker) {
        this.plugin = plugin;
        this.config = config;
        this.identityManager = identityManager;
        this.quitKillTracker = quitKillTracker;
    }

    public void start() {
        stop();
        // Update the visible countdown once per second.
        countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tickCountdown, 20L, 20L);
    }

    public void stop() {
        if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
        tags.clear();
    }

    /** Runs every second: refresh the countdown action bar and clear expired tags. */
    private void tickCountdown() {
        Iterator<Map.Entry<UUID, Tag>> it = tags.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Tag> entry = it.next();
            Player player = Bukkit.getPlayer(entry.getKey());
            if (!entry.getValue().active()) {
                it.remove();
                if (player != null && player.isOnline()) {
                    player.sendActionBar(config.combatExpiredMessage());
                }
                continue;
            }
            if (player != null && player.isOnline()) {
                player.sendActionBar(config.combatCountdown(entry.getValue().remainingSeconds()));
            }
        }
    }

    // --- Tagging -----------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!config.combatLogEnabled()) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = resolveAttacker(event);
        if (attacker == null || attacker.getUniqueId().equals(victim.getUniqueId())) return;

        tag(attacker, victim);
        tag(victim, attacker);
    }

    /** A tagged player dying clears their own tag (and their last opponent's). */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Tag own = tags.remove(event.getEntity().getUniqueId());
        if (own != null && own.opponent() != null) tags.remove(own.opponent());
    }

    /** Called when a player quits; returns true if they were punished for combat logging. */
    public boolean handleQuit(Player player) {
        Tag tag = tags.remove(player.getUniqueId());
        if (!config.combatLogEnabled() || tag == null || !tag.active()) return false;

        String realName = identityManager.realName(player);

        // Kill them unless they are already dead.
        if (!player.isDead()) {
            quitKillTracker.mark(player.getUniqueId());
            player.setHealth(0.0);
        }

        // Ban their real identity; a negative duration means a permanent ban.
        String reason = PLAIN.serialize(config.combatBanReason());
        long hours = config.combatBanDurationHours();
        Date expires = hours < 0 ? null : Date.from(Instant.now().plus(Duration.ofHours(hours)));
        PlayerProfile realProfile = identityManager.originalProfile(player.getUniqueId());
        if (realProfile != null) {
            // Ban the original profile rather than the masked one.
            ProfileBanList banList = (ProfileBanList) Bukkit.getBanList(BanListType.PROFILE);
            banList.addBan(realProfile, reason, expires, "Nomenicide");
        } else {
            player.ban(reason, expires, "Nomenicide");
        }

        Bukkit.broadcast(config.combatBroadcast(realName));
        return true;
    }

    public boolean isTagged(UUID uuid) {
        Tag tag = tags.get(uuid);
        return tag != null && tag.active();
    }

    // --- Helpers -----------------------------------------------------------

    private void tag(Player player, Player opponent) {
        boolean fresh = !isTagged(player.getUniqueId());
        tags.put(player.getUniqueId(),
                new Tag(System.currentTimeMillis() + config.combatTagSeconds() * 1000L, opponent.getUniqueId()));
        if (fresh) player.sendMessage(config.combatTagMessage());
    }

    private static Player resolveAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player p) return p;
        if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) return p;
        return null;
    }
}
