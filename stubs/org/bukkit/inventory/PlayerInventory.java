package org.bukkit.inventory;

/**
 * Stand-in for a player's inventory (not the real Bukkit API).
 */
public interface PlayerInventory {

    void addItem(ItemStack... items);
}
