// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in of the Paper server's PluginCommand: a command from plugin.yml, run by its executor. */
public final class PluginCommand extends Command {

    private final Plugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
