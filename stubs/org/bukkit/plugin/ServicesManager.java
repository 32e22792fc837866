package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game server's services manager (not the real Bukkit API): how a plugin finds
 * a service, such as the economy, that another provides.
 */
public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

    public <T> void register(Class<T> service, T provider) {
        providers.put(service, new RegisteredServiceProvider<T>(provider));
    }

    /**
     * Null when nothing provides the service.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
