package eu.welrora.nomenicide.tasks;

import com.destroystokyo.paper.profile.PlayerProfile;

import eu.welrora.nomenicide.combat.QuitKillTracker;
import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.ForfeitStore;
import eu.welrora.nomenicide.identity.IdentityManager;

import io.papermc.paper.ban.BanListType;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Recurring reveal: periodically pick a random masked player and reveal their real identity publicly,
 * with a glow effect, for a configurable duration. Also enforces the rule: leaving the server while
 * revealed is only tolerated once — a second quit while still exposed kills you and bans your
 * ORIGINAL identity.
 */
public final class RevealScheduler {

    private static final long TICKS_PER_MINUTE = 20L * 60L;
    private static final long GLOW_ENFORCE_INTERVAL = 40L; // re-apply the glow every 2s
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final JavaPlugin plugin;
    private final PluginConfig config;
    private final IdentityManager identityManager;
    private final ForfeitStore forfeitStore;
    private final QuitKillTracker quitKillTracker;

    /** An active reveal session for one player. */
    private final class Session {
        final UUID uuid;
        final String realName;
        final long endMillis;
        BukkitTask endTask;
        BukkitTask graceTask;
        boolean graceUsed;
        // Captured at first quit, dropped if the grace window lapses.
        ItemStack[] fledInventory;
        Location fledLocation;
        PlayerProfile fledProfile;

        Session(UUID uuid, String realName, long endMillis) {
            this.uuid = uuid;
            this.realName = realName;
            this.endMillis = endMillis;
        }
    }
    private final Map<UUID, Session> sessions = new HashMap<>();

    private BukkitTask intervalTask;
    private BukkitTask glowTask;

    public RevealScheduler(JavaPlugin plugin, PluginConfig config, IdentityManager identityManager,
                           ForfeitStore forfeitStore, QuitKillTracker quitKillTracker) {
        this.plugin = plugin;
        this.config = config;
        this.identityManager = identityManager;
        this.forfeitStore = forfeitStore;
        this.quitKillTracker = quitKillTracker;
    }

    public void start() {
        stopIntervalOnly();
        if (!config.revealEnabled()) return;
        long interval = config.revealIntervalMinutes() * TICKS_PER_MINUTE;
        intervalTask = Bukkit.getScheduler().runTaskTimer(plugin, this::attemptRandomReveal, interval, interval);
    }

    public void restart() {
        start();
    }

    public void stop() {
        stopIntervalOnly();
        for (Session session : List.copyOf(sessions.values())) cancelSessionTasks(session);
        sessions.clear();
        stopGlowTaskIfIdle();
    }

    private void stopIntervalOnly() {
        if (intervalTask != null) {
            intervalTask.cancel();
            intervalTask = null;
        }
    }

    private void attemptRandomReveal() {
        if (Bukkit.getOnlinePlayers().size() < config.revealMinOnline()) return;
        List<Player> candidates = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (identityManager.isMasked(player.getUniqueId()) && !sessions.containsKey(player.getUniqueId())) {
                candidates.add(player);
            }
        }
        if (candidates.isEmpty()) return;
        Player chosen = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        reveal(chosen);
    }

    /**
     * Reveal a single masked player right now: glow + public announcement for the configured duration.
     */
    public void reveal(Player target) {
        String realName = identityManager.realName(target);
        startSession(target, config.revealDurationMinutes(), config.revealBroadcastStart(realName));
    }

    private void startSession(Player target, int minutes, Component broadcast) {
        UUID uuid = target.getUniqueId();
        // One session at a time per player: drop any previous session for this player.
        Session existing = sessions.remove(uuid);
        if (existing != null) cancelSessionTasks(existing);

        String realName = identityManager.realName(target);
        Session session = new Session(uuid, realName, System.currentTimeMillis() + minutes * 60_000L);
        sessions.put(uuid, session);

        identityManager.reveal(target);
        applyGlow(session, target);
        Bukkit.broadcast(broadcast);
        playDrama(realName);

        session.endTask = Bukkit.getScheduler().runTaskLater(
                plugin, () -> endSession(uuid), minutes * TICKS_PER_MINUTE);
        ensureGlowTask();
    }

    private void playDrama(String realName) {
        if (!config.revealDramatic()) return;
        Title title = Title.title(
                config.revealTitle(), config.revealSubtitle(realName));
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.showTitle(title);
            viewer.playSound(viewer.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.7f, 1f);
        }
    }

    // ---- glow management ----

    private void ensureGlowTask() {
        if (glowTask == null) {
            glowTask = Bukkit.getScheduler().runTaskTimer(plugin, this::enforceGlows, GLOW_ENFORCE_INTERVAL, GLOW_ENFORCE_INTERVAL);
        }
    }

    private void stopGlowTaskIfIdle() {
        if (sessions.isEmpty() && glowTask != null) {
            glowTask.cancel();
            glowTask = null;
        }
    }

    /** Re-applies the glow so it never wears off while the window is still open. */
    private void enforceGlows() {
        for (Session session : sessions.values()) {
            Player player = Bukkit.getPlayer(session.uuid);
            if (player != null && player.isOnline()) applyGlow(session, player);
        }
    }

    private void applyGlow(Session session, Player player) {
        long remainingTicks = (session.endMillis - System.currentTimeMillis()) / 50L;
        if (remainingTicks <= 0) return;
        // Lasts for the rest of the session; amplifier 0, not ambient, no particles, icon shown.
        player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, (int) remainingTicks, 0, false, false, true));
    }

    // ---- session end / interrupt ----

    private void endSession(UUID uuid) {
        Session session = sessions.remove(uuid);
        if (session == null) return;
        cancelSessionTasks(session);

        Player player = Bukkit.getPlayer(uuid);
        if (player != null && player.isOnline()) {
            player.removePotionEffect(PotionEffectType.GLOWING);
            identityManager.mask(player);
        }
        Bukkit.broadcast(config.revealBroadcastEnd());
        stopGlowTaskIfIdle();
    }

    private void cancelSessionTasks(Session session) {
        if (session.endTask != null) {
            session.endTask.cancel();
            session.endTask = null;
        }
        if (session.graceTask != null) {
            session.graceTask.cancel();
            session.graceTask = null;
        }
    }

    /** Whether a player is currently in an active reveal session. */
    public boolean isActiveReveal(UUID uuid) {
        return sessions.containsKey(uuid);
    }

    /** Ends the active reveal for the player with this real (original) name. Returns true if one ended. */
    public boolean endRevealByName(String realName) {
        for (Session session : List.copyOf(sessions.values())) {
            if (session.realName.equalsIgnoreCase(realName)) {
                endSession(session.uuid);
                return true;
            }
        }
        return false;
    }

    /** Ends every active reveal. Returns how many ended. */
    public int endAllReveals() {
        List<UUID> active = List.copyOf(sessions.keySet());
        for (UUID uuid : active) endSession(uuid);
        return active.size();
    }

    /** Real names of all currently revealed players, including those in their grace window. */
    public List<String> activeRevealNames() {
        return sessions.values().stream().map(session -> session.realName).toList();
    }

    // ---- quit / rejoin policy ----

    /**
     * Called on quit. {@code alreadyBanned} means the player has already been banned;
     * the session ends immediately, no grace.
     */
    public void handleQuit(Player player, boolean alreadyBanned) {
        Session session = sessions.get(player.getUniqueId());
        if (session == null) return;

        if (alreadyBanned) {
            endSession(session.uuid);
            return;
        }

        if (session.graceUsed) {
            // Quit strike #2: insta-kill and ban the original-identity profile.
            if (!player.isDead()) {
                quitKillTracker.mark(player.getUniqueId());
                player.setHealth(0);
            }
            banFled(identityManager.originalProfile(player.getUniqueId()), session.realName);
            endSession(session.uuid);
            return;
        }

        // First quit in the window: grace.
        session.graceUsed = true;
        session.fledProfile = identityManager.originalProfile(player.getUniqueId());
        session.fledInventory = player.getInventory().getContents().clone();
        session.fledLocation = player.getLocation().clone();

        Bukkit.broadcast(config.revealBroadcastFled(session.realName));

        long graceTicks = config.revealLeaveGraceSeconds() * 20L;
        session.graceTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            session.graceTask = null;
            if (sessions.containsKey(session.uuid) && Bukkit.getPlayer(session.uuid) == null) {
                // Grace lapsed and they're still gone: drop their items where they left.
                dropForfeitedItems(session);
                banFled(session.fledProfile, session.realName);
                forfeitStore.add(session.uuid);
                endSession(session.uuid);
            }
        }, graceTicks);
    }

    private void dropForfeitedItems(Session session) {
        if (session.fledInventory == null || session.fledLocation == null || session.fledLocation.getWorld() == null) return;
        for (ItemStack item : session.fledInventory) {
            if (item != null && !item.getType().isAir()) {
                session.fledLocation.getWorld().dropItemNaturally(session.fledLocation, item);
            }
        }
    }

    /** Called on rejoin while a session is still alive: cancel the grace window, keep punishing. */
    public void handleRejoin(Player player) {
        Session session = sessions.get(player.getUniqueId());
        if (session == null) return;
        if (session.graceTask != null) {
            session.graceTask.cancel();
            session.graceTask = null;
        }
        session.fledInventory = null;
        session.fledLocation = null;
        session.fledProfile = null;
        // Re-pin the real identity and re-glow until the window expires.
        identityManager.reveal(player);
        applyGlow(session, player);
        Bukkit.broadcast(config.revealBroadcastReturned(session.realName));
    }

    private void banFled(PlayerProfile profile, String realName) {
        if (profile == null) return;
        String reason = PLAIN.serialize(config.revealFledBanReason());
        long hours = config.banDurationHours();
        Date expires = hours < 0 ? null : Date.from(Instant.now().plus(Duration.ofHours(hours)));
        ((ProfileBanList) Bukkit.getBanList(BanListType.PROFILE))
                .addBan(profile, reason, expires, "Nomenicide");
        Bukkit.broadcast(config.revealBroadcastFledBan(realName != null ? realName : "?"));
    }
}
