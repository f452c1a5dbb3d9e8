// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in of the Paper server's YamlConfiguration, read and written by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    /** The file's settings; an unreadable or missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.root = new LinkedHashMap<>(loaded);
            }
        } catch (IOException ignored) {
            // As Bukkit does, a file that can't be read leaves the configuration empty.
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
