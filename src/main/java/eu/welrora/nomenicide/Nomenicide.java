/*
 * Builds the plugin's services once on enable and hands the same config, identity manager, forfeit
 * store and quit-kill tracker to the scheduler, combat tracker, listeners and admin command, so
 * they all share one state. Everything is constructed before listeners are registered, and masks
 * are applied and timers started only after listeners and the command are in place. On disable the
 * timers are stopped before identities are restored.
 */
package eu.welrora.nomenicide;

import eu.welrora.nomenicide.combat.CombatTracker;
import eu.welrora.nomenicide.combat.QuitKillTracker;
import eu.welrora.nomenicide.command.AdminCommand;
import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.ForfeitStore;
import eu.welrora.nomenicide.identity.IdentityManager;
import eu.welrora.nomenicide.integration.NomenicidePlaceholders;
import eu.welrora.nomenicide.listeners.ChatListener;
import eu.welrora.nomenicide.listeners.DeathListener;
import eu.welrora.nomenicide.listeners.JoinQuitListener;
import eu.welrora.nomenicide.tasks.RevealScheduler;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Wires the config, the identity manager, the forfeit store,
 * the reveal scheduler, the quit-kill tracker, the combat logger, and all
 * listeners/commands together.
 */
public final class Nomenicide extends JavaPlugin {

    /**
     * These four are fields so that onDisable can reach them to stop or shut them down.
     */
    private PluginConfig pluginConfig;
    private IdentityManager identityManager;
    private RevealScheduler revealScheduler;
    private CombatTracker combatTracker;

    @Override
    public void onEnable() {
        pluginConfig = new PluginConfig(this);
        identityManager = new IdentityManager(this, pluginConfig);
        // The forfeit store and quit-kill tracker stay local and are reached only through the
        // objects they are passed to.
        ForfeitStore forfeitStore = new ForfeitStore(this);
        QuitKillTracker quitKillTracker = new QuitKillTracker();
        revealScheduler = new RevealScheduler(this, pluginConfig, identityManager, forfeitStore, quitKillTracker);
        // The combat tracker shares the same quit-kill tracker as the reveal scheduler and death
        // listener. It is also registered as a listener below and started at the end of enable.
        combatTracker = new CombatTracker(this, pluginConfig, identityManager, quitKillTracker);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new JoinQuitListener(pluginConfig, identityManager, revealScheduler, combatTracker, forfeitStore), this);
        pm.registerEvents(new ChatListener(pluginConfig, identityManager), this);
        pm.registerEvents(new DeathListener(this, pluginConfig, identityManager, quitKillTracker), this);
        pm.registerEvents(combatTracker, this);

        // Soft-dependency: only register placeholders if PlaceholderAPI is installed.
        if (pm.getPlugin("PlaceholderAPI") != null) {
            new NomenicidePlaceholders(this, pluginConfig, identityManager).register();
            getLogger().info("PlaceholderAPI detected — registered %nomenicide_% placeholders.");
        }

        // getCommand returns null when the command is not declared in the plugin metadata, so
        // registration is skipped rather than throwing.
        PluginCommand command = getCommand("nomenicide");
        if (command != null) {
            // A single instance serves as both executor and tab completer, so both see the same
            // services.
            AdminCommand executor = new AdminCommand(pluginConfig, identityManager, revealScheduler);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        // Apply masks to players already online and start timers.
        identityManager.refresh();
        revealScheduler.start();
        combatTracker.start();

        getLogger().info("Nomenicide v" + getPluginMeta().getVersion() + " by SampleAuthor — https://author.example");
        getLogger().info("Enabled — anonymity mask: '" + pluginConfig.maskName() + "'");
    }

    @Override
    public void onDisable() {
        // The null checks cover fields left unassigned when onEnable did not finish. Timers stop
        // first so none fire while identities are being restored.
        if (combatTracker != null) combatTracker.stop();
        if (revealScheduler != null) revealScheduler.stop();
        if (identityManager != null) identityManager.shutdown();
        getLogger().info("Nomenicide disabled — all identities restored.");
    }
}
