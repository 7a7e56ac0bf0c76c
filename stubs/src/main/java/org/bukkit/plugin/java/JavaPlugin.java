// Stand-in for the Bukkit API (no registry serves it): the plug-in's base class, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        // Plain named logger; Bukkit's plugin logger adds the plug-in name as a prefix to each
        // message.
        return Logger.getLogger(description.getName());
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig() {
        // Reads only config.yml from the data folder; Bukkit also sets the jar's config.yml as
        // defaults.
        if (config == null) {
            config = new YamlConfiguration();
            try {
                if (new File(dataFolder, "config.yml").exists()) {
                    config.load(new File(dataFolder, "config.yml"));
                }
            } catch (Exception e) {
                getLogger().severe("Cannot load config.yml: " + e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (Exception e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }
}
