// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** Stand-in of the Paper server's JavaPlugin: its data folder, config.yml, commands and logger. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;

    /** Stand-in: the server hands the plugin its meta and data folder when it loads it. */
    public final void init(Server server, PluginMeta meta, File dataFolder) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.logger = new Logger(meta.getName(), null) {
            @Override
            public void log(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                server.print("[" + meta.getName() + "] " + level + record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    public Server getServer() {
        return server;
    }

    public PluginMeta getPluginMeta() {
        return meta;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** A command this plugin's plugin.yml declares, else null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            ((YamlConfiguration) getConfig()).save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
