// Console of the stand-in Paper server, not the real one: see the README.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;

/**
 * Console of the stand-in Paper server: starts it in the working folder (or the one given),
 * then runs one line of standard input at a time on the main thread, 20 ticks a second.
 * End of input stops the server as {@code stop} does.
 */
public final class Main {

    /**
     * A daemon reader thread only queues lines, and the main loop alone touches the server. Each
     * pass hands every queued line to run, prints a RuntimeException instead of ending the loop,
     * then ticks once and sleeps 50 ms, so a line waits at most about one tick. A stop line,
     * whether typed or added by read at end of input, calls stop and returns before any later line
     * runs.
     */
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> read(lines), "console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    run(server, line);
                } catch (RuntimeException e) {
                    server.print("Error: " + e);
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Queues each line for the main thread; {@code wait} holds the next lines back, the ticks go on. */
    private static void read(BlockingQueue<String> lines) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("wait ")) {
                    Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                } else if (!line.isBlank()) {
                    // Kept untrimmed: a trailing space asks tab completion for the next argument.
                    lines.add(line);
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("Console closed: " + e);
        }
        lines.add("stop");
    }

    private static void run(Server server, String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(online(server, words[1]));
            case "chat" -> server.chat(online(server, words[1]), rest(line, 2));
            case "op" -> known(server, words[1]).setOp(true);
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)), 1);
                if (words.length > 3) {
                    item.getItemMeta().displayName(Component.text(rest(line, 3)));
                }
                online(server, words[1]).getInventory().setItemInMainHand(item);
            }
            case "hit" -> server.damage(online(server, words[1]), online(server, words[2]),
                    words.length > 3 && words[3].equals("arrow"), 1);
            case "kill" -> {
                Player victim = online(server, words[2]);
                server.damage(online(server, words[1]), victim, false, victim.getHealth());
            }
            case "die" -> {
                Player player = online(server, words[1]);
                EntityDamageEvent.DamageCause cause = words[2].equals("explosion")
                        ? EntityDamageEvent.DamageCause.BLOCK_EXPLOSION
                        : EntityDamageEvent.DamageCause.valueOf(words[2].toUpperCase(Locale.ROOT));
                player.damage(new EntityDamageEvent(player, cause, player.getHealth()), null);
            }
            case "move" -> {
                Player player = online(server, words[1]);
                player.teleport(new Location(player.getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            }
            case "look" -> server.print(look(server, known(server, words[1])));
            case "tab" -> server.print("tab: " + String.join(", ", server.tabComplete(
                    words[1].equals("console") ? server.getConsoleSender() : online(server, words[1]), rest(line, 2))));
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "papi" -> server.print(PlaceholderAPI.setPlaceholders(known(server, words[1]), rest(line, 2)));
            default -> {
                if (!server.dispatchCommand(server.getConsoleSender(), line)) {
                    server.print("Unknown command: " + words[0]);
                }
            }
        }
    }

    private static String look(Server server, Player player) {
        String teams = server.getScoreboardManager().getMainScoreboard().getTeams().stream()
                .filter(team -> team.hasEntry(player.getName())).map(team -> team.getName() + " nametag " + team.getOption(Team.Option.NAME_TAG_VISIBILITY))
                .collect(Collectors.joining(","));
        return player.loginName() + (player.isOnline() ? " (online)" : " (offline)")
                + ": profile " + player.getName() + (player.getPlayerProfile().hasTextures() ? " with skin" : " without skin")
                + ", display " + PLAIN.serialize(player.displayName())
                + ", list " + PLAIN.serialize(player.playerListName())
                + ", teams [" + teams + "]"
                + (player.hasPotionEffect(PotionEffectType.GLOWING) ? ", glowing" : ", not glowing")
                + ", health " + player.getHealth() + ", at " + player.getLocation()
                + ", inventory " + Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    /** The text after the first {@code words} words of the line. */
    private static String rest(String line, int words) {
        String[] parts = line.split(" ", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private static Player known(Server server, String loginName) {
        Player player = server.player(loginName);
        if (player == null) {
            throw new IllegalArgumentException("no player " + loginName + " has joined");
        }
        return player;
    }

    private static Player online(Server server, String loginName) {
        Player player = known(server, loginName);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(loginName + " is not online");
        }
        return player;
    }
}
