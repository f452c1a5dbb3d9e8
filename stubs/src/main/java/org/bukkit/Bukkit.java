// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import io.papermc.paper.ban.BanListType;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Stand-in of the Paper server's Bukkit facade: each call goes to the running stand-in {@link Server}. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** The stand-in sets itself here on creation; a later server replaces an earlier one. */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static int broadcast(Component message) {
        return server.broadcast(message);
    }

    /** The stand-in keeps one ban list, of profiles. */
    @SuppressWarnings("unchecked")
    public static <B> B getBanList(BanListType<B> type) {
        return (B) server.getProfileBanList();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static PlayerProfile createProfile(UUID uuid, String name) {
        return server.createProfile(uuid, name);
    }
}
