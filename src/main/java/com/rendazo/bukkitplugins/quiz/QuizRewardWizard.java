/*
 * Maps reward type names to factories and converts rewards to and from "type;data" source strings,
 * or builds them from command arguments. Type keys are lowercased when stored and when looked up,
 * so matching ignores case. The "noreward" type is handled in both directions without any factory.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;
import com.rendazo.bukkitplugins.quiz.rewards.IReward;
import com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory;
import com.rendazo.bukkitplugins.quiz.rewards.NoReward;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class QuizRewardWizard {

	/**
	 * Keeps registration order for getTypes and getFactories; setting a type again, in any case,
	 * replaces its factory.
	 */
	private LinkedHashMap<String, IRewardFactory> factories = new LinkedHashMap<String, IRewardFactory>();

	public QuizRewardWizard() {
		
	}
	
	public void setFactory(String type, IRewardFactory factory) {
		this.factories.put(type.toLowerCase(), factory);
	}
	
	private IRewardFactory getFactory(String type) {
		return this.factories.get(type.toLowerCase());
	}
	
	public Collection<IRewardFactory> getFactories() {
		return this.factories.values();
	}
	public Set<String> getTypes() {
		return this.factories.keySet();
	}
	
	public IReward createReward(String source) throws RewardWizardException {
		
		// Example: "item;diamond:3" gives type "item" and data "diamond:3"; any text after a
		// second semicolon is dropped.
		String[] split = source.split(";");
		String type = split[0];
		if(type.equalsIgnoreCase("noreward")) {
			return new NoReward();
		}
		IRewardFactory factory = this.getFactory(type);
		if(factory == null) {
			throw new RewardWizardException("Couldn't find a factory for reward type '" +type+ "'.");
		}
		String src;
		try {
			src = split[1];
		}
		catch(IndexOutOfBoundsException e) {
			// With no semicolon, e.g. "money", the factory receives null data.
			src = null;
		}
		
		return factory.createReward(src);
	}
	public String createSource(IReward reward) throws RewardWizardException {
		// Checked before the factory lookup, so this reward needs no registered factory.
		if(reward.isNoReward()) {
			return "noreward";
		}
		IRewardFactory factory = getFactory(reward.getType());
		if(factory == null) {
			throw new RewardWizardException("Couldn't find a factory for reward type '" + reward.getType() + "'.");
		}
		try {
			return reward.getType() + ";" + factory.createSource(reward);
		}
		catch(ClassCastException e) {
			throw new RewardWizardException("Could not create reward source of type '" + reward.getType() + "' from instance of class '" + reward.getClass().getName() + "' using factory of class '" + factory.getClass().getName() + "'");
		}
	}
	
	public IReward onCommand(CommandSender sender, String type, String[] args) throws RewardWizardException {
		
		IRewardFactory factory = getFactory(type);
		if(factory == null) {
			throw new RewardWizardException("Couldn't find a factory for reward type '" +type+ "'.");
		}
		IReward result = factory.onCommand(sender, args);
		// A null result from the factory becomes NoReward, so callers never get null.
		if(result == null) {
			return new NoReward();
		}
		return result;
	}
}
