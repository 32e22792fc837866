package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for a command declared in plugin.yml (not the real Bukkit API): the server hands it
 * what is typed, and it passes that on to its executor.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases) {
        super(name, aliases);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * False when no executor is set or the executor declines.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
