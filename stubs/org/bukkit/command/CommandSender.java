package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/**
 * Stand-in for whoever types a command, a player or the console (not the real Bukkit API).
 */
public interface CommandSender extends Permissible {

    void sendMessage(String message);

    String getName();
}
