package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plugin's description (not the real Bukkit API), read from its plugin.yml.
 */
public class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> loaded = new Yaml().load(stream);
        this.map = loaded == null ? new LinkedHashMap<String, Object>() : loaded;
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    /**
     * Each declared command by name, with its settings (aliases, usage, ...).
     */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /**
     * Each declared permission node, with its settings (default, description).
     */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object section = map.get(key);
        return section instanceof Map ? (Map<String, Map<String, Object>>) section : new LinkedHashMap<String, Map<String, Object>>();
    }
}
