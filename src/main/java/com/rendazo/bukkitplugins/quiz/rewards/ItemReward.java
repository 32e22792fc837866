/*
 * Reward that adds one item stack to a player's inventory. A missing stack makes it give nothing,
 * describe itself as null and count as no reward.
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemReward implements IReward {

    private ItemStack itemStack;

    public ItemReward(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemReward() {
        this(null);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /*
     * (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#give(org.bukkit.entity.Player)
     */
    @Override
    public void give(Player player) {
        // Without a stack, giving does nothing.
        if(itemStack != null) {
            player.getInventory().addItem(itemStack);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#getDescription()
     */
    @Override
    public String getDescription() {
        if(itemStack == null) {
            return null;
        }
        String name = itemStack.getType().name().toLowerCase();
        String[] parts = name.split("_");
        name = "";
        for(String part : parts) {
            // Each underscore-separated word gets a leading space and a capital first letter, so a
            // DIAMOND_SWORD stack of 3 becomes "3 Diamond Sword".
            name += " " + part.substring(0, 1).toUpperCase()
                    + part.substring(1);
        }
        return itemStack.getAmount() + name;
    }

    /*
     * (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#isNoReward()
     */
    @Override
    public boolean isNoReward() {
        // A stack of zero or negative size counts the same as having no stack.
        return itemStack == null || itemStack.getAmount() < 1;
    }

    @Override
    public String getType() {
        return "itemstack";
    }


}
