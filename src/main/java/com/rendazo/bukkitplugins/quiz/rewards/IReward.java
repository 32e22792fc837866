/*
 * Contract for a reward that can be given to a player and described.
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import org.bukkit.entity.Player;

public interface IReward {
    
    void give(Player player);

    String getDescription();
    
    boolean isNoReward();
    
    String getType();
}
