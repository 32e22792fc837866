package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the base class of a plugin's main class (not the real Bukkit API). The server
 * creates the plugin, hands it its server, description and data folder through
 * {@link #initialize}, then enables it. config.yml lives in the data folder.
 */
public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private FileConfiguration config;

    /**
     * Called once by the server, before {@link #onEnable()}; makes a command of each one the
     * description declares.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            commands.put(entry.getKey().toLowerCase(), new PluginCommand(entry.getKey(),
                    aliases instanceof List ? (List<String>) aliases : new ArrayList<String>()));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /**
     * Null when the description declares no command of that name.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * A file packed with the plugin, or null.
     */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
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
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
