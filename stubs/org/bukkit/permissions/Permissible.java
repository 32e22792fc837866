package org.bukkit.permissions;

/**
 * Stand-in for the game server's permission holder (not the real Bukkit API).
 */
public interface Permissible {

    boolean hasPermission(String node);
}
