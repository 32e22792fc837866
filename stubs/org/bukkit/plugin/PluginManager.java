package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's plugin manager (not the real Bukkit API).
 */
public interface PluginManager {

    void disablePlugin(JavaPlugin plugin);
}
