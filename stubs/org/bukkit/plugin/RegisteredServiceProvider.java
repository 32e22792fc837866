package org.bukkit.plugin;

/**
 * Stand-in for a service that a plugin provides to others (not the real Bukkit API).
 */
public class RegisteredServiceProvider<T> {

    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
