/*
 * Parses the first argument of /nomenicide as a subcommand, gates it by permission and dispatches
 * it to the config, identity manager or reveal scheduler. Subcommands that change settings
 * (reload, set) then re-run the mask refresh and scheduler restart so new values take effect at
 * once. Tab completion follows the same permission split and suggests config keys, active reveal
 * names or the current value of an option, depending on the argument position.
 */
package eu.welrora.nomenicide.command;

import eu.welrora.nomenicide.config.PluginConfig;
import eu.welrora.nomenicide.identity.IdentityManager;
import eu.welrora.nomenicide.tasks.RevealScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * {@code /nomenicide} — admins control everything; anyone may run {@code tutorial}.
 *
 * <p>{@code set}/{@code get} read and write config options in {@link PluginConfig} by key.
 */
public final class AdminCommand implements TabExecutor {

    private static final String ADMIN_PERMISSION = "nomenicide.admin";
    /**
     * This list both validates subcommands and feeds tab completion. tutorial is not in it, so it
     * is handled before the permission check and works for everyone.
     */
    private static final List<String> ADMIN_SUBCOMMANDS = List.of(
            "reload", "reveal", "endreveal", "status", "who", "tp", "set", "get");

    private final PluginConfig config;
    private final IdentityManager identityManager;
    private final RevealScheduler revealScheduler;

    public AdminCommand(PluginConfig config, IdentityManager identityManager, RevealScheduler revealScheduler) {
        this.config = config;
        this.identityManager = identityManager;
        this.revealScheduler = revealScheduler;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command falls back to the tutorial. Lowercasing with Locale.ROOT
        // keeps matching independent of the server locale.
        String sub = args.length == 0 ? "tutorial" : args[0].toLowerCase(Locale.ROOT);

        if (sub.equals("tutorial")) {
            config.tutorial().forEach(sender::sendMessage);
            return true;
        }
        // Unknown names are rejected before the permission check. A non-admin therefore gets
        // "Unknown subcommand" for a typo, but the permission message for a real admin subcommand.
        if (!ADMIN_SUBCOMMANDS.contains(sub)) {
            sender.sendMessage(Component.text("Unknown subcommand. Try /" + label + " tutorial", NamedTextColor.RED));
            return true;
        }
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            sender.sendMessage(Component.text("You don't have permission for that. Try /" + label + " tutorial",
                    NamedTextColor.RED));
            return true;
        }

        switch (sub) {
            // Order matters: the config is loaded first so that refresh and restart both read the
            // new values.
            case "reload" -> {
                config.load();
                identityManager.refresh();
                revealScheduler.restart();
                sender.sendMessage(Component.text("Nomenicide config reloaded and masks re-applied.", NamedTextColor.GREEN));
            }
            case "reveal" -> {
                Player target;
                // A given name is looked up by real name, not mask name. With no name a random
                // masked player is chosen. Both lookups return early on null before any reveal
                // happens.
                if (args.length >= 2) {
                    target = identityManager.findByRealName(args[1]);
                    if (target == null) {
                        sender.sendMessage(Component.text("No online player with real name '" + args[1] + "'.", NamedTextColor.RED));
                        return true;
                    }
                } else {
                    target = randomMaskedPlayer();
                    if (target == null) {
                        sender.sendMessage(Component.text("No masked players online to reveal.", NamedTextColor.RED));
                        return true;
                    }
                }
                revealScheduler.reveal(target);
                sender.sendMessage(Component.text("Forced an identity reveal on " + identityManager.realName(target) + ".", NamedTextColor.GREEN));
            }
            // Outcomes: no active reveal gives an error; a name other than "all" ends just that
            // reveal; "all", or no argument with exactly one active, ends every reveal. With
            // active [A, B] and no argument, the admin is asked to choose instead.
            case "endreveal" -> {
                List<String> active = revealScheduler.activeRevealNames();
                if (active.isEmpty()) {
                    sender.sendMessage(Component.text("No reveal is active.", NamedTextColor.RED));
                } else if (args.length >= 2 && !args[1].equalsIgnoreCase("all")) {
                    if (revealScheduler.endRevealByName(args[1])) {
                        sender.sendMessage(Component.text("Ended the reveal of " + args[1] + ".", NamedTextColor.GREEN));
                    } else {
                        sender.sendMessage(Component.text("No active reveal for '" + args[1] + "'. Active: "
                                + String.join(", ", active), NamedTextColor.RED));
                    }
                } else if (args.length >= 2 || active.size() == 1) {
                    int ended = revealScheduler.endAllReveals();
                    sender.sendMessage(Component.text("Ended " + ended + " reveal(s).", NamedTextColor.GREEN));
                } else {
                    sender.sendMessage(Component.text("Several reveals are active (" + String.join(", ", active)
                            + ") — use /" + label + " endreveal <name|all>", NamedTextColor.RED));
                }
            }
            case "status" -> {
                List<String> active = revealScheduler.activeRevealNames();
                sender.sendMessage(Component.text("Masked players: " + identityManager.maskedCount(), NamedTextColor.YELLOW));
                sender.sendMessage(Component.text("Active reveals: " + (active.isEmpty() ? "none" : String.join(", ", active)), NamedTextColor.YELLOW));
                sender.sendMessage(Component.text("Reveal event: " + (config.revealEnabled()
                        ? "every " + config.revealIntervalMinutes() + "m for " + config.revealDurationMinutes() + "m"
                        : "disabled"), NamedTextColor.YELLOW));
            }
            // Lists every online player's real name, mask name and revealed flag. Lines are
            // clickable only for player senders.
            case "who" -> {
                sender.sendMessage(Component.text("Online identities (" + Bukkit.getOnlinePlayers().size() + ")"
                        + (sender instanceof Player ? " — click a name to teleport:" : ":"), NamedTextColor.GOLD));
                for (Player online : Bukkit.getOnlinePlayers()) {
                    String realName = identityManager.realName(online);
                    String status = identityManager.isRevealed(online.getUniqueId()) ? " (revealed)" : "";
                    Component line = Component.text("  " + realName + " -> "
                            + identityManager.maskNameOf(online.getUniqueId()) + status, NamedTextColor.YELLOW);
                    if (sender instanceof Player) {
                        // The click runs the tp subcommand under the same label the sender typed,
                        // so an alias keeps working.
                        line = line.clickEvent(ClickEvent.runCommand("/" + label + " tp " + realName))
                                .hoverEvent(HoverEvent.showText(Component.text("Click to teleport to " + realName,
                                        NamedTextColor.GREEN)));
                    }
                    sender.sendMessage(line);
                }
            }
            case "tp" -> {
                if (!(sender instanceof Player admin)) {
                    sender.sendMessage(Component.text("Only players can teleport.", NamedTextColor.RED));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /" + label + " tp <realName>", NamedTextColor.RED));
                    return true;
                }
                Player target = identityManager.findByRealName(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("No online player with real name '" + args[1] + "'.", NamedTextColor.RED));
                    return true;
                }
                // The teleport completes asynchronously, so the result message is sent from the
                // callback. It echoes the name as typed in args[1].
                admin.teleportAsync(target.getLocation()).thenAccept(success -> {
                    if (success) {
                        admin.sendMessage(Component.text("Teleported to " + args[1] + ".", NamedTextColor.GREEN));
                    } else {
                        admin.sendMessage(Component.text("Teleport failed.", NamedTextColor.RED));
                    }
                });
            }
            case "set" -> {
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /" + label + " set <option> <value>", NamedTextColor.RED));
                    return true;
                }
                // Every argument after the key is joined with single spaces, so "set <key> a b"
                // stores "a b".
                String value = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                // setValue returns null on success and an error text otherwise. On error nothing
                // is refreshed or restarted.
                String error = config.setValue(args[1], value);
                if (error != null) {
                    sender.sendMessage(Component.text(error, NamedTextColor.RED));
                    return true;
                }
                identityManager.refresh();
                revealScheduler.restart();
                sender.sendMessage(Component.text(args[1] + " set to '" + value + "' and applied.", NamedTextColor.GREEN));
                // This is a prefix match on the key, so any key starting with these names also
                // triggers the note.
                if (args[1].startsWith("mask-name") || args[1].startsWith("identical-names")
                        || args[1].startsWith("default-skin")) {
                    sender.sendMessage(Component.text("Note: name/skin changes only affect players who join from now on.", NamedTextColor.YELLOW));
                }
            }
            case "get" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /" + label + " get <option>", NamedTextColor.RED));
                    return true;
                }
                // Only keys the config reports as settable can be read, so get and set accept the
                // same keys.
                if (!config.isSettable(args[1])) {
                    sender.sendMessage(Component.text("Unknown option: " + args[1], NamedTextColor.RED));
                    return true;
                }
                sender.sendMessage(Component.text(args[1] + " = " + config.getValue(args[1]), NamedTextColor.YELLOW));
            }
            default -> {}
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // tutorial is offered to everyone, and admin subcommands only to senders holding the
        // permission. Matching is by prefix of the lowercased input, so "RE" offers reload, reveal
        // and endreveal.
        if (args.length == 1) {
            String partial = args[0].toLowerCase(Locale.ROOT);
            List<String> options = new ArrayList<>();
            options.add("tutorial"); // everyone can read the tutorial, so it's always offered
            if (sender.hasPermission(ADMIN_PERMISSION)) options.addAll(ADMIN_SUBCOMMANDS);
            return options.stream().filter(sub -> sub.startsWith(partial)).toList();
        }
        if (args.length == 2 && sender.hasPermission(ADMIN_PERMISSION)) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            String partial = args[1].toLowerCase(Locale.ROOT);
            if (sub.equals("set") || sub.equals("get")) {
                return config.settableKeys().stream().filter(k -> k.startsWith(partial)).toList();
            }
            if (sub.equals("endreveal")) {
                List<String> options = new ArrayList<>(revealScheduler.activeRevealNames());
                options.add("all");
                // Active reveal names are lowercased before comparison, so capitalised names still
                // match typed lowercase input. "all" is always offered alongside them.
                return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(partial)).toList();
            }
        }
        // For the third argument of set, the option's current value is suggested so the admin can
        // edit it instead of retyping it.
        if (args.length == 3 && sender.hasPermission(ADMIN_PERMISSION)
                && args[0].equalsIgnoreCase("set") && config.isSettable(args[1])) {
            return List.of(String.valueOf(config.getValue(args[1])));
        }
        return List.of();
    }

    /**
     * Picks uniformly among online players the identity manager reports as masked. Returns null
     * when there are none, which reveal reports to the sender.
     */
    private Player randomMaskedPlayer() {
        List<Player> candidates = Bukkit.getOnlinePlayers().stream()
                .filter(p -> identityManager.isMasked(p.getUniqueId()))
                .collect(Collectors.toList());
        if (candidates.isEmpty()) return null;
        // The emptiness check above ensures size is at least 1, so nextInt(size) yields a valid
        // index from 0 to size-1.
        return candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
    }
}
