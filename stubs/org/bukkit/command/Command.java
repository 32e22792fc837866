package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for a command that a plugin declares (not the real Bukkit API).
 */
public class Command {

    private final String name;
    private final List<String> aliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
