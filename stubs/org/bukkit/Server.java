package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server (not the real Bukkit API); standin.StandInServer implements it.
 */
public interface Server {

    Player[] getOnlinePlayers();

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();
}
