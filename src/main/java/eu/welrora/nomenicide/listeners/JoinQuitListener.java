package eu.welrora.nomenicide.listeners;

import eu.welrora.nomenicide.combat.CombatTracker;
import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.ForfeitStore;
import eu.welrora.nomenicide.identity.IdentityManager;
import eu.welrora.nomenicide.tasks.RevealScheduler;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Logs players in under the mask, keeps identical mask names from kicking each other,
 * settles forfeits on join and punishes combat logging and fleeing a reveal on quit.
 */
public final class JoinQuitListener implements Listener {

    private final PluginConfig config;
    private final IdentityManager identityManager;
    private final RevealScheduler revealScheduler;
    private final CombatTracker combatTracker;
    private final ForfeitStore forfeitStore;

    public JoinQuitListener(PluginConfig config, IdentityManager identityManager, RevealScheduler revealScheduler,
                            CombatTracker combatTracker, ForfeitStore forfeitStore) {
        this.config = config;
        this.identityManager = identityManager;
        this.revealScheduler = revealScheduler;
        this.combatTracker = combatTracker;
        this.forfeitStore = forfeitStore;
    }

    /** Swaps the profile of an allowed login for the mask's. */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            identityManager.handlePreLogin(event);
        }
    }

    /** Everyone shares one name, so a new login must not kick whoever already plays under it. */
    @EventHandler
    public void onKick(PlayerKickEvent event) {
        if (event.getCause() == PlayerKickEvent.Cause.DUPLICATE_LOGIN
                && identityManager.shouldCancelDuplicateKick(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /** Masks the player, or re-reveals one whose reveal is still running. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        identityManager.completeLogin(uuid);
        if (forfeitStore.consume(uuid)) {
            // Those items were dropped where the player fled.
            player.getInventory().clear();
        }
        if (revealScheduler.isActiveReveal(uuid)) {
            revealScheduler.handleRejoin(player);
        } else {
            identityManager.mask(player);
        }
        event.joinMessage(config.joinMessage());
    }

    /** Punishes combat logging and fleeing a reveal, then forgets the player. */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        event.quitMessage(config.quitMessage());
        // An assassination has already banned and kicked its victim.
        boolean banned = combatTracker.handleQuit(player) || player.isBanned();
        revealScheduler.handleQuit(player, banned);
        identityManager.forget(player.getUniqueId());
    }
}
