/*
 * Wraps the plugin's configuration so that each quiz lives under a "quizzes" section keyed by its
 * name and is stored as a serialized Quiz object; reload and save pass straight through to the
 * plugin's config.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;
import com.rendazo.bukkitplugins.quiz.session.Quiz;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class QuizConfig {
	
	private JavaPlugin plugin;
	
	public QuizConfig(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	public void reload() throws QuizException {
		plugin.reloadConfig();
	}
	
	public void save() {
		plugin.saveConfig();
	}
	
	/**
	 * Creates the section when it is missing, so callers never receive null; the new section only
	 * reaches the file on the next save.
	 */
	private ConfigurationSection quizzes() {
		ConfigurationSection result = plugin.getConfig().getConfigurationSection("quizzes");
        if(result == null) {
        	result = plugin.getConfig().createSection("quizzes");
        }
        return result;
	}

	public Set<String> getQuizNames() {
		return quizzes().getKeys(false);
	}
	
	/**
	 * Returns the names in currentSet that are absent from oldSet. For example, old {a, b} and
	 * current {b, c} give {c}.
	 */
	public Set<String> findNewQuizNames(Set<String> oldSet, Set<String> currentSet) {
		HashSet<String> result = new HashSet<String>();
		for(String name : currentSet) {
			if(!oldSet.contains(name)) {
				result.add(name);
			}
		}
		return result;
	}
	
	public Quiz getQuiz(String name) {
		// Casts whatever is stored under the name, and returns null when the name is absent.
		// Reading a Quiz back relies on the serialization registration that QuizPlugin makes.
		return (Quiz) quizzes().get(name);
	}
	
	public void setQuiz(String name, Quiz quiz) {
		quizzes().set(name, quiz);
	}
}
