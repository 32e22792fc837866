/*
 * Routes the server's command calls into trees of BukkitPluginCommand. addCommand binds a root to
 * the plugin.yml entry of the same label and keys it in lower case. onCommand then looks the root
 * up by the declared command name, descends through the nested commands one argument at a time,
 * and runs the deepest match's executor on the remaining arguments. A "?" met along the walk
 * prints help for the command reached so far instead of running anything.
 */
package com.rendazo.bukkitplugins;

import com.rendazo.bukkitplugins.exceptions.PluginException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Executes the server commands of a plugin: walks the nested commands along the arguments and
 * hands the deepest match the arguments that are left. An argument "?" lists the nested commands
 * of the command before it.
 */
public class BukkitPluginCommandManager implements CommandExecutor {

    private JavaPlugin plugin;
    private Map<String, BukkitPluginCommand> commands = new LinkedHashMap<String, BukkitPluginCommand>();

    public BukkitPluginCommandManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * @throws PluginException when the plugin description does not declare the root label
     */
    public void addCommand(BukkitPluginCommand command) throws PluginException {
        PluginCommand pluginCommand = plugin.getCommand(command.getLabel());
        if (pluginCommand == null) {
            throw new PluginException("Command '" + command.getLabel() + "' is not declared in plugin.yml");
        }
        pluginCommand.setExecutor(this);
        // Lower-cased so the lookup in onCommand ignores case; a second root with the same label
        // replaces the first.
        commands.put(command.getLabel().toLowerCase(), command);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Looks up the declared name, not the typed label, so every alias of a root resolves to
        // the same tree.
        BukkitPluginCommand command = commands.get(cmd.getName().toLowerCase());
        if (command == null) {
            return false;
        }
        int index = 0;
        while (index < args.length) {
            // Checked before matching: "start ?" under quiz lists the nested commands of start,
            // while a leading "?" lists those of the root.
            if (args[index].equals("?")) {
                sendHelp(sender, command);
                return true;
            }
            BukkitPluginCommand match = null;
            for (BukkitPluginCommand nested : command.getNested()) {
                if (nested.matches(args[index])) {
                    match = nested;
                    break;
                }
            }
            if (match == null) {
                // The first argument that names no nested command stops the walk; it and
                // everything after it become the executor's arguments.
                break;
            }
            command = match;
            index++;
        }
        // Example: args [start, example, 1] under a root holding start give start's executor
        // [example, 1]; with no args at all, the root's own executor gets an empty array.
        command.getExecutor().onCommand(sender, command, Arrays.copyOfRange(args, index, args.length));
        return true;
    }

    private void sendHelp(CommandSender sender, BukkitPluginCommand command) {
        sender.sendMessage(ChatColor.GOLD + command.getUsage() + ChatColor.WHITE + " - " + command.getDescription());
        for (BukkitPluginCommand nested : command.getNested()) {
            sender.sendMessage("  " + ChatColor.GOLD + nested.getUsage() + ChatColor.WHITE + " - " + nested.getDescription());
        }
    }
}
