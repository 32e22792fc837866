package com.rendazo.bukkitplugins;

import java.util.ArrayList;
import java.util.List;

/**
 * A command with nested commands, e.g. "quiz" holding "start". The unique label joins the labels
 * from the root down: "quiz start".
 */
public class BukkitPluginCommand {

    private IBukkitPluginCommandExecutor executor;
    private String label;
    private List<String> aliases;
    private String usage;
    private String description;
    private String permission;
    private BukkitPluginCommand parent = null;
    private List<BukkitPluginCommand> nested = new ArrayList<BukkitPluginCommand>();

    /**
     * @param aliases may be null when the command has none
     */
    public BukkitPluginCommand(IBukkitPluginCommandExecutor executor, String label, List<String> aliases,
            String usage, String description, String permission) {
        this.executor = executor;
        this.label = label;
        this.aliases = aliases == null ? new ArrayList<String>() : aliases;
        this.usage = usage;
        this.description = description;
        this.permission = permission;
    }

    public void addNested(BukkitPluginCommand command) {
        command.parent = this;
        nested.add(command);
    }

    /**
     * Case is ignored, for the label and each alias.
     */
    public boolean matches(String label) {
        for (String alias : aliases) {
            if (alias.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return this.label.equalsIgnoreCase(label);
    }

    public String getUniqueLabel() {
        return parent == null ? label : parent.getUniqueLabel() + " " + label;
    }

    public String getLabel() {
        return label;
    }

    public List<BukkitPluginCommand> getNested() {
        return nested;
    }

    public IBukkitPluginCommandExecutor getExecutor() {
        return executor;
    }

    public String getUsage() {
        return usage;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }
}
