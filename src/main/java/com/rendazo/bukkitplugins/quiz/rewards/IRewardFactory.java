/*
 * Builds rewards from command arguments or from a stored source string, and turns a reward back
 * into that string.
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;

import org.bukkit.command.CommandSender;

public interface IRewardFactory {

    IReward onCommand(CommandSender commandSender, String[] args) throws RewardWizardException;

    IReward createReward(String source);

    String createSource(IReward reward) throws ClassCastException;

    String getUsage();

}
