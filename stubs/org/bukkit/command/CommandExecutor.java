package org.bukkit.command;

/**
 * Stand-in for the game server's command handler (not the real Bukkit API).
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
