/*
 * Maps each plugin action to a permission node string and checks a Permissible against it, where
 * inverted entries grant the action only to holders that lack the node.
 */
package com.rendazo.bukkitplugins.quiz;

import org.bukkit.permissions.Permissible;

public enum Permission {
	
	START("quiz.start"),
	ABORT("quiz.abort"),
	JOIN("quiz.nojoin", true),
	ANSWER("quiz.nojoin", true), 
	LIST("quiz.list"),
	RELOAD("quiz.reload"),
	WIZARD("quiz.wizard"), 
	GENERATE("quiz.generate");

	private final String node;
	// inverted nodes grant access when the permissible does NOT have the node
	private final boolean isInverted;

	/**
	 * Matches the node string, not the constant name, and ignores case. Returns null when nothing
	 * matches. For "quiz.nojoin" it yields JOIN, because JOIN is declared before ANSWER.
	 */
	public static Permission fromNode(String node) {
		for(Permission permission : values()) {
			if(permission.toString().equalsIgnoreCase(node)) {
				return permission;
			}
		}
		return null;
	}

	private Permission(String node) {
		
		this(node, false);
	}

	private Permission(String node, boolean isInverted) {
		this.node = node;
		this.isInverted = isInverted;
	}

	@Override
	public String toString() {
		
		return node;
	}

	public boolean has(Permissible permissible) {
		
		boolean result = permissible.hasPermission(node);
		if(isInverted) {
			return !result;
		}
		else {
			return result;
		}
	}
	
}
