package com.rendazo.bukkitplugins;

import org.bukkit.command.CommandSender;

/**
 * Runs a command that the {@link BukkitPluginCommandManager} matched, with the arguments that
 * follow its label.
 */
public interface IBukkitPluginCommandExecutor {

    void onCommand(CommandSender sender, BukkitPluginCommand command, String[] arguments);

}
