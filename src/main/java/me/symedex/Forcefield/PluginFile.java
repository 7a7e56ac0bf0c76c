package me.symedex.Forcefield;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin's data folder, first copied there from the jar resource of the
 * defaults name when it does not exist yet.
 */
public class PluginFile extends YamlConfiguration {
    private JavaPlugin plugin;
    private File file;

    /**
     * The defaults are copied only when the file is missing; an existing file is loaded as it
     * stands and never merged with newer defaults.
     */
    public PluginFile(JavaPlugin plugin, String fileName, String defaultsName) throws IOException, InvalidConfigurationException {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.getDataFolder().mkdirs();
            Files.copy(plugin.getResource(defaultsName), file.toPath());
        }
        load(file);
    }

    /**
     * A failed write is only logged, so callers are not told that nothing was saved.
     */
    public void save() {
        try {
            save(file);
        } catch (IOException e) {
            plugin.getLogger().info("Failed to save " + file.getName() + ": " + e.toString());
        }
    }
}
