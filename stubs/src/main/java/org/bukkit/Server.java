// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ban.ProfileBanList;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of the Paper server, not the real one: one world in memory, the plugins found by
 * their plugin.yml on the classpath, offline-mode players, events, a tick scheduler, the
 * profile ban list and scoreboard teams. What reaches anyone is printed as plain text.
 * Its own methods (join, quit, chat, damage, die, ...) are what the console and tests drive.
 */
public final class Server {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final File folder;
    private final List<String> output = new ArrayList<>();
    private final Map<UUID, Player> known = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ProfileBanList banList = new ProfileBanList();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final World world = new World(this);

    /** A server whose plugins/ folder lies in {@code folder}; it becomes {@link Bukkit}'s server. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads each plugin.yml on the classpath, then enables the plugins, soft dependents last. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        List<Map<String, Object>> descriptions = new ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                descriptions.add(new Yaml().load(in));
            }
        }
        descriptions.sort(Comparator.comparing(description -> description.containsKey("softdepend")));
        for (Map<String, Object> description : descriptions) {
            String name = (String) description.get("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, new PluginMeta(name, String.valueOf(description.get("version"))),
                    new File(folder, "plugins/" + name));
            for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
                commands.put(command, new PluginCommand(command, plugin));
            }
            pluginManager.addPlugin(plugin);
        }
        pluginManager.getPlugins().forEach(JavaPlugin::onEnable);
    }

    /** Disables the plugins in reverse order, then cancels every task. */
    public void stop() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        plugins.forEach(JavaPlugin::onDisable);
        scheduler.cancelTasks();
    }

    /** Runs {@code ticks} ticks at once. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Prints a line to standard output and keeps it for {@link #output()}. */
    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Every line printed so far. */
    public List<String> output() {
        return output;
    }

    /** Prints a message, join, quit or death line unless it was set to null. */
    public void printLine(Component line) {
        if (line != null) {
            print(PLAIN.serialize(line));
        }
    }

    // --- What players do -------------------------------------------------------

    /** Logs a player in by login name with an offline-mode UUID; null when refused. */
    public Player join(String loginName) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + loginName).getBytes(StandardCharsets.UTF_8));
        String banReason = banList.reasonFor(uuid);
        if (banReason != null) {
            print(loginName + " cannot join: " + banReason);
            return null;
        }
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(loginName, uuid, createProfile(uuid, loginName));
        pluginManager.callEvent(preLogin);
        PlayerProfile profile = preLogin.getPlayerProfile();
        for (Player other : getOnlinePlayers()) {
            if (other.getUniqueId().equals(uuid) || other.getName().equalsIgnoreCase(profile.getName())) {
                kick(other, Component.text("You logged in from another location"), PlayerKickEvent.Cause.DUPLICATE_LOGIN);
            }
        }
        Player player = known.computeIfAbsent(uuid, id -> new Player(this, id, new Location(world, 0, 64, 0)));
        player.login(loginName, profile);
        online.put(uuid, player);
        PlayerJoinEvent join = new PlayerJoinEvent(player,
                Component.text(profile.getName() + " joined the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(join);
        printLine(join.joinMessage());
        return player;
    }

    /** Kicks the player unless a listener cancels the kick; returns whether they left. */
    public boolean kick(Player player, Component reason, PlayerKickEvent.Cause cause) {
        PlayerKickEvent event = new PlayerKickEvent(player, reason, cause);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        print(player.loginName() + " was kicked: " + PLAIN.serialize(event.reason()));
        quit(player);
        return true;
    }

    /** The player leaves: PlayerQuitEvent while they still count as online. */
    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player,
                Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        printLine(event.quitMessage());
        online.remove(player.getUniqueId());
    }

    /** A chat line; one starting with / is a command, after PlayerCommandPreprocessEvent. */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled() && !dispatchCommand(player, event.getMessage().substring(1))) {
                player.sendMessage(Component.text("Unknown command."));
            }
            return;
        }
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            printLine(event.renderer().render(player, player.displayName(), event.message(), console));
        }
    }

    /** The attacker deals {@code amount} to the victim, in melee or with an arrow. */
    public void damage(Player attacker, Player victim, boolean arrow, double amount) {
        Entity damager = arrow ? new Projectile(attacker) : attacker;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim,
                arrow ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            victim.damage(event, attacker);
        }
    }

    /** Runs a command line for the sender; false when no plugin declares that command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** What a command's tab completer offers for a partly typed line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of()
                : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** A player who has joined since the start, online or not, by login name. */
    public Player player(String loginName) {
        return known.values().stream().filter(p -> p.loginName().equalsIgnoreCase(loginName)).findFirst().orElse(null);
    }

    // --- Paper's Server members ----------------------------------------------

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    public int broadcast(Component message) {
        printLine(message);
        return online.size();
    }

    public ProfileBanList getProfileBanList() {
        return banList;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PlayerProfile createProfile(UUID uuid, String name) {
        return new PlayerProfile(uuid, name);
    }
}
