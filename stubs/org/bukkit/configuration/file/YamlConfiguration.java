package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a YAML configuration (not the real Bukkit API); SnakeYAML reads and writes the
 * text. A serializable is written as a map with "==: alias" and its serialize() entries, and a
 * map with "==" is read back through its class, bottom up; maps inside such an object stay maps,
 * every other map becomes a section.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * An empty configuration when the file is missing; logged when it can't be read.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try (InputStream stream = new FileInputStream(file)) {
            return loadConfiguration(stream);
        } catch (IOException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Could not read " + file, e);
            return new YamlConfiguration();
        }
    }

    /**
     * An empty configuration, logged, when the text is no YAML map.
     */
    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Object loaded = new Yaml(new LoaderOptions()).load(reader);
            if (loaded instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                    config.set(String.valueOf(entry.getKey()), fromYaml(entry.getValue(), false));
                }
            }
        } catch (Exception e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Could not load a configuration", e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, which writes any header set in its options first and saves an empty
        // configuration as an empty string, this dumps the values alone, so an empty configuration
        // comes out as SnakeYAML's {}.
        return new Yaml(options).dump(toYaml(this));
    }

    private static Object fromYaml(Object value, boolean insideObject) {
        if (value instanceof Map) {
            boolean isObject = ((Map<?, ?>) value).containsKey("==");
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue(), insideObject || isObject));
            }
            if (isObject) {
                return ConfigurationSerialization.deserializeObject(map);
            }
            if (insideObject) {
                return map;
            }
            YamlConfiguration section = new YamlConfiguration();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                section.set(entry.getKey(), entry.getValue());
            }
            return section;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element, insideObject));
            }
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object toYaml(Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (value instanceof ConfigurationSection) {
            ConfigurationSection section = (ConfigurationSection) value;
            for (String key : section.getKeys(false)) {
                map.put(key, toYaml(section.get(key)));
            }
        } else if (value instanceof ConfigurationSerializable) {
            map.put("==", ConfigurationSerialization.getAlias(((ConfigurationSerializable) value).getClass()));
            map.putAll((Map<String, Object>) toYaml(((ConfigurationSerializable) value).serialize()));
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toYaml(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        } else {
            return value;
        }
        return map;
    }
}
