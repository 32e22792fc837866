package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the registry of serializable classes (not the real Bukkit API). A saved object is
 * a map whose "==" entry names its alias.
 */
public class ConfigurationSerialization {

    private static final Map<String, Class<? extends ConfigurationSerializable>> CLASSES = new LinkedHashMap<String, Class<? extends ConfigurationSerializable>>();

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> type, String alias) {
        CLASSES.put(alias, type);
    }

    /**
     * The alias the class was registered under, else its {@link SerializableAs}, else its name.
     */
    public static String getAlias(Class<? extends ConfigurationSerializable> type) {
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : CLASSES.entrySet()) {
            if (entry.getValue() == type) {
                return entry.getKey();
            }
        }
        SerializableAs alias = type.getAnnotation(SerializableAs.class);
        return alias != null ? alias.value() : type.getName();
    }

    /**
     * Builds the object through its class's static deserialize(Map); null, logged, when the alias
     * is unknown or deserialize fails.
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> map) {
        Object alias = map.get("==");
        Class<? extends ConfigurationSerializable> type = CLASSES.get(String.valueOf(alias));
        try {
            if (type == null) {
                throw new IllegalArgumentException("No class is registered as '" + alias + "'");
            }
            Method deserialize = type.getMethod("deserialize", Map.class);
            return (ConfigurationSerializable) deserialize.invoke(null, map);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
                    "Could not load a '" + alias + "': " + cause.getMessage());
            return null;
        }
    }
}
