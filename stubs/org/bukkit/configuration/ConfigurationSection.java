package org.bukkit.configuration;

import java.util.Set;

/**
 * Stand-in for a section of a configuration (not the real Bukkit API). Paths are keys joined by
 * dots: "quizzes.example".
 */
public interface ConfigurationSection {

    /**
     * Null when nothing is at the path.
     */
    Object get(String path);

    /**
     * A null value removes the path.
     */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    /**
     * Null when the path holds no section.
     */
    ConfigurationSection getConfigurationSection(String path);

    /**
     * The keys of this section, in order; with deep, the paths of every nested section too.
     */
    Set<String> getKeys(boolean deep);
}
