/*
 * Placeholder reward that gives nothing, describes itself as "No reward" and uses the type key
 * "noreward".
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import org.bukkit.entity.Player;

public class NoReward implements IReward {

	public NoReward() {
	}

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#give(org.bukkit.entity.Player)
     */
    @Override
    public void give(Player player) {
        
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#getDescription()
     */
    @Override
    public String getDescription() {
        return "No reward";
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#isNoReward()
     */
    @Override
    public boolean isNoReward() {
        // Always true, unlike ItemReward, which counts as empty only when its stack is missing or
        // holds fewer than one item.
        return true;
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IReward#getType()
     */
    @Override
    public String getType() {
        return "noreward";
    }

}
