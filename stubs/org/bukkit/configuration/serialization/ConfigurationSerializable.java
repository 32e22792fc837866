package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * Stand-in for an object that a configuration saves as a map (not the real Bukkit API). The class
 * also has a static deserialize(Map) that builds it back.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
