/*
 * Holds quizzes that players are still building, until each is saved to the plugin or deleted.
 * sessions maps a lowercased player name to the lowercased quiz name, and quizzes maps that name
 * to the Quiz under construction. createQuiz must be called first. The question, answer,
 * correct-index and answer-time calls all act on the most recently added question via
 * getCurrentQuestion, so answers must be entered right after their question. saveQuiz validates
 * the draft, clears both map entries and passes the quiz to plugin.saveQuiz, while deleteQuiz
 * simply drops it.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizWizardException;
import com.rendazo.bukkitplugins.quiz.rewards.IReward;
import com.rendazo.bukkitplugins.quiz.session.Quiz;
import com.rendazo.bukkitplugins.quiz.session.QuizQuestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 
 *	Creates quizzes. Before a quiz is created, the questions are added with 
 *  every possible answer, and the index of the correct answer is chosen.
 *  
 *  Only after this, a quiz is added to the collection of available quizzes.
 *  
 *  Information of quizzes is kept in memory until it is registered or deleted.
 */
public class QuizWizard {

	/**
	 * Typed as QuizPlugin because getQuizNames and saveQuiz are called on it.
	 */
	private QuizPlugin plugin;
	/**
	 * One entry per player, so a player edits at most one quiz at a time.
	 */
	private LinkedHashMap<String, String> sessions;
	/**
	 * A name present here blocks every other player from creating a quiz with that name.
	 */
	private LinkedHashMap<String, Quiz> quizzes;
	
	/**
	 * Accepts any JavaPlugin but rejects anything that is not a QuizPlugin with
	 * IllegalArgumentException.
	 */
	public QuizWizard(JavaPlugin plugin) throws IllegalArgumentException {
		if(plugin == null || !(plugin instanceof QuizPlugin)) {
			throw 
				new IllegalArgumentException(
						"Parameter plugin must be non-null and instance of QuizPlugin");
		}
		this.plugin = (QuizPlugin) plugin;
		this.sessions = new LinkedHashMap<String, String>();
		this.quizzes = new LinkedHashMap<String, Quiz>();
	}

	/**
	 * Runs three checks in order: the name is already being edited by anyone, the player is
	 * already editing a quiz, or the lowercased name is among the plugin's saved quiz names. Only
	 * if all pass are both maps updated.
	 */
	public void createQuiz(String player, String quizName) 
	throws QuizWizardException {
		if(quizzes.containsKey(quizName.toLowerCase())) {
			throw 
				new QuizWizardException(
						"Someone is already working on '" 
						+ quizName + "'.");
		}
		
		player = player.toLowerCase();
		
		String quizNameInSessions = sessions.get(player);
		if(quizNameInSessions != null) {
			throw 
				new QuizWizardException(
						"Already working on another quiz, called '"
						+ quizNameInSessions+ "'.");
		}
		
		if(plugin.getQuizNames().contains(quizName.toLowerCase())) {
			throw 
				new QuizWizardException(
						"Quiz '" 
						+ quizName 
						+ "' already exists.");
		}
		
		sessions.put(player, quizName.toLowerCase());
		quizzes.put(quizName.toLowerCase(), new Quiz());
		
	}
	
	/**
	 * A new question is refused while the previous one has fewer than 2 answers. The very first
	 * question passes because getCurrentQuestion returns null on an empty quiz.
	 */
	public int addQuestion(String player, String questionText)
	throws QuizWizardException {
		// getCurrentQuestion throws when the player has no quiz, which guarantees the lookup below
		// finds one.
		QuizQuestion question = getCurrentQuestion(player);
		if(question != null && question.getAnswers().size() < 2) {
			throw 
				new QuizWizardException(
						"The last question doesn't have enough answers yet.");
		}
		
		if(questionText == null || questionText.isEmpty()) {
			throw 
				new QuizWizardException(
						"Question text can't be empty.");
		}
			
			
		question = new QuizQuestion();
		question.setQuestionText(questionText);
			
		Quiz quiz = quizzes.get(sessions.get(player.toLowerCase()));
		return quiz.addQuestion(question);
	}
	
	/**
	 * The answer is attached to the last added question. The return value is whatever
	 * QuizQuestion.addAnswer gives back.
	 */
	public int addAnswer(String player, String answer) 
	throws QuizWizardException {
		QuizQuestion question = getCurrentQuestion(player);
		if(question == null) {
			throw 
				new QuizWizardException("The quiz doesn't have any questions yet.");	
		}
		return question.addAnswer(answer);
	}
	
	public void setCorrectAnswerIndex(String player, int answerIndex) 
	throws QuizWizardException {
		QuizQuestion question = getCurrentQuestion(player);
		if(question == null) {
			throw 
				new QuizWizardException("The quiz doesn't have any questions yet.");	
		}
		// The index is converted to a one-based message. For example, index 3 on a question with 2
		// answers gives "Answer 4 doesn't exist. There are 2 possible answers."
		try {
			question.setCorrectAnswerIndex(answerIndex);
		}
		catch (IndexOutOfBoundsException e) {
			throw 
				new QuizWizardException("Answer " + (answerIndex+1) 
						+ " doesn't exist. There are " 
						+ question.getAnswers().size()
						+ " possible answers.");
		}
		
	}
	
	public void setAnswerTimeInSeconds(String player, int answerTime) 
	throws QuizWizardException {
		QuizQuestion question = getCurrentQuestion(player);
		if(question == null) {
			throw 
				new QuizWizardException("The quiz doesn't have any questions yet.");	
		}
		question.setAnswerTimeInSeconds(answerTime);
	}
	
	public void addReward(String player, int rank, IReward reward) 
	throws QuizWizardException {
		Quiz quiz = getCurrentQuiz(player);
		quiz.addRewardForRank(rank, reward);
	}
	
	/**
	 * The draft must have at least one question and every question must have at least 2 answers.
	 * The error numbers questions from 1 because the counter is incremented before the check.
	 * Since the maps are only cleared after validation passes, a failed save leaves the draft
	 * editable.
	 */
	public Quiz saveQuiz(String player) 
	throws QuizWizardException {
		Quiz result = getCurrentQuiz(player);
		List<QuizQuestion> questions = result.getQuestions();
		if(questions.size() < 1) {
			throw 
				new QuizWizardException("The quiz doesn't have any question yet.");	
		}
		
		int questionIndex = 0;
		for (QuizQuestion quizQuestion : questions) {
			questionIndex++;
			List<String> answers = quizQuestion.getAnswers();
			if(answers.size() < 2) {
				throw 
					new QuizWizardException(
							"Question " 
							+ questionIndex 
							+ " doesn't have at least 2 answers.");
			}
		}
		
		// The removed value is the already lowercased quiz name, which is also the key in quizzes
		// and the name passed to the plugin.
		String quizName = sessions.remove(player.toLowerCase());
		quizzes.remove(quizName);
		plugin.saveQuiz(quizName, result);
		return result;
	}
	
	/**
	 * Returns the discarded draft. Nothing is stored with the plugin.
	 */
	public Quiz deleteQuiz(String player) 
	throws QuizWizardException {
		player = player.toLowerCase();
		
		String quizName = sessions.remove(player);
		if(quizName == null) {
			throw
				new QuizWizardException("Not working on a quiz.");
		}
		return quizzes.remove(quizName);
	}
	
	/**
	 * Unlike addReward, entries that are null or report isNoReward are skipped, and each remaining
	 * reward is added to the rank in list order.
	 */
	public void setRankReward(String player, int rank, List<IReward> rewards) 
	throws QuizWizardException {
		
		Quiz quiz = getCurrentQuiz(player);
		
		for (IReward reward : rewards) {
			if(reward == null || reward.isNoReward()) {
				continue;
			}
			quiz.addRewardForRank(rank, reward);
		}
	}

	/**
	 * Takes a zero-based index but displays it one-based. The answer whose index equals the
	 * correct index is shown green and all others red, so if no index matches, every answer is
	 * red.
	 */
	public List<String> getQuestionInfo(String player, int questionIndexZeroBased, ChatColor h1, ChatColor h2, ChatColor h3) 
	throws QuizWizardException {
		Quiz quiz = getCurrentQuiz(player);
		List<String> result = new ArrayList<String>();
		
		QuizQuestion question;
		try {
			question = quiz.getQuestion(questionIndexZeroBased);
		} catch (QuestionNotExistException e) {
			throw new QuizWizardException(
					"Question " 
					+ (questionIndexZeroBased+1) 
					+ " does not exist.", e);
		}
		
		String quizName = sessions.get(player.toLowerCase());
		
		result.add(h1 + "Quiz " + ChatColor.WHITE + "'" + quizName + "'" 
				+ h1 + " question " + (questionIndexZeroBased+1) 
				+ " info:");
		
		result.add("  " + h3 + "Question text: " + ChatColor.WHITE + question.getQuestionText());
		result.add("  " + h3 + "Answer time: " + ChatColor.WHITE + question.getAnswerTimeInSeconds() + " seconds");
		
		List<String> answers = question.getAnswers();
		int answerIndex = 0;
		int correctAnswerIndex = question.getCorrectAnswerIndex();
		
		result.add("  " + h3 + "Answers:");
		
		for (String answer : answers) {
			String answerString = "    " + h3 + String.valueOf(answerIndex+1) + ". ";
			if(answerIndex == correctAnswerIndex) {
				answerString += ChatColor.GREEN + answer;
			}
			else {
				answerString += ChatColor.RED + answer;
			}
			
			result.add(answerString);
			
			answerIndex++;
		}
		
		return result;
	}
	
	/**
	 * Ranks whose reward list yields an empty string get no lines. The trailing ", " is cut from
	 * each list, as in the session listener.
	 */
	public List<String> getQuizInfo(String player, ChatColor h1, ChatColor h2, ChatColor h3) 
	throws QuizWizardException {
		
		Quiz quiz = getCurrentQuiz(player);
		String quizName = sessions.get(player.toLowerCase());
		
		List<String> result = new ArrayList<String>();
		
		result.add(h1 + "Quiz " + ChatColor.WHITE + "'" + quizName + "'" 
			+ h1 + " info.");
		result.add(h2 + "  Question total: " + ChatColor.WHITE + quiz.getQuestions().size());
		result.add(h2 + "  Rewards per rank:");
		
		Map<Integer, List<IReward>> rewards = quiz.getRewards();
		Set<Integer> ranks = rewards.keySet();
		for (Integer rank : ranks) {
			List<IReward> rewardList = rewards.get(rank);
			
			String rewardsString = "";
			for (IReward reward : rewardList) {
				rewardsString += reward.getDescription() + ", ";
			}
			
			if(!rewardsString.isEmpty()) {
				result.add(h3 + "    Rewards for rank " + ChatColor.WHITE + rank);
				
				rewardsString = rewardsString.substring(0, rewardsString.length()-2);
				result.add( "      " + rewardsString);
			}
		}
		
		return result;
		
		
	}
	
	/**
	 * Throws the same "Not working on a quiz." error whether the player has no entry in sessions
	 * or the stored name has no draft in quizzes.
	 */
	protected Quiz getCurrentQuiz(String player) 
	throws QuizWizardException {
		player = player.toLowerCase();
		
		String quizName = sessions.get(player);
		Quiz quiz;
		if(quizName != null) {
			quiz = quizzes.get(quizName.toLowerCase());
		}
		else {
			quiz = null;
		}
		if(quiz == null) {
			throw 
				new QuizWizardException(
						"Not working on a quiz.");
		}
		return quiz;
	}
	
	/**
	 * Returns the last question, or null when there is none. On an empty list, get(-1) throws
	 * IndexOutOfBoundsException, which is turned into null here.
	 */
	protected QuizQuestion getCurrentQuestion(String player) 
	throws QuizWizardException {
		Quiz quiz = getCurrentQuiz(player);
		
		List<QuizQuestion> questions = quiz.getQuestions();
		
		QuizQuestion question;
		try {
			question = questions.get(questions.size()-1);
		}
		catch (NullPointerException e) {
			question = null;
		}
		catch (IndexOutOfBoundsException e) {
			question = null;
		}
		return question;
	}
}
