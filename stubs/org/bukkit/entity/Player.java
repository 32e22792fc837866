package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a player on the game server (not the real Bukkit API).
 */
public interface Player extends CommandSender {

    PlayerInventory getInventory();

    ItemStack getItemInHand();
}
