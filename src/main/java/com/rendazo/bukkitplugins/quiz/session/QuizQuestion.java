package com.rendazo.bukkitplugins.quiz.session;

import com.rendazo.bukkitplugins.quiz.exceptions.AnswerOutOfBoundsException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * The QuizQuestion represents a question. It contains one correct answer.
 */
public class QuizQuestion {

	/**
	 * The question.
	 */
	private String questionText;
	/**
	 * The answers.
	 */
	private List<String> answerText;
	/**
	 * The correct answer index (zero based).
	 */
	private int correctAnswerIndex;
	/**
	 * The amount of time in seconds to answer.
	 */
	private int answerTimeInSeconds;

	/**
	 * A map of player names and given answer index.
	 */
	private LinkedHashMap<String, Integer> playerAnswers = new LinkedHashMap<String, Integer>();
	/**
	 * A map of player names and timings.
	 */
	private LinkedHashMap<String, Long> playerTiming = new LinkedHashMap<String, Long>();
	/**
	 * The time the question was asked.
	 */
	private long askTime = 0;

	/**
	 * Create a new question.
	 * 
	 * @param questionText
	 *            - The question.
	 * @param answerText
	 *            - The answers.
	 * @param correctAnswerIndex
	 *            - The correct answer index (zero based).
	 * @param answerTimeInSeconds
	 *            - The time to answer in seconds.
	 */
	public QuizQuestion(String questionText, List<String> answerText, int correctAnswerIndex, int answerTimeInSeconds) throws IllegalArgumentException {

		// The no-argument constructor skips these checks and starts with no answers.
		if (questionText == null)
			throw new IllegalArgumentException("Parameter questionText cannot be null.");
		if (answerText == null || answerText.size() < 2)
			throw new IllegalArgumentException("Parameter answerText must contain at least 2 answers.");
		// Valid range is 0 to size-1, e.g. four answers allow 0 to 3.
		if (correctAnswerIndex < 0 || correctAnswerIndex >= answerText.size())
			throw new IndexOutOfBoundsException("Parameter correctAnswerIndex is out of answerText's bounds (0-" + answerText.size() + ")");
		if (answerTimeInSeconds < 3)
			throw new IllegalArgumentException("Parameter answerTimeInSeconds must be >= 3.");

		this.questionText = questionText;
		// The list is kept by reference. setAnswers, addAnswer and clearAnswers change it in
		// place, so the caller's list changes too.
		this.answerText = answerText;
		this.correctAnswerIndex = correctAnswerIndex;
		this.answerTimeInSeconds = answerTimeInSeconds;
	}

	/**
	 * Create an empty question.
	 */
	public QuizQuestion() {
		// No text, no answers, and index 0, which only becomes valid once an answer is added.
		this.questionText = null;
		this.answerText = new LinkedList<String>();
		this.correctAnswerIndex = 0;
		this.answerTimeInSeconds = 25;
	}

	/**
	 * Clear question state.
	 */
	public void reset() {
		// An askTime of 0 marks the question as not asked, so answer throws until ask runs again.
		this.askTime = 0;
		this.playerAnswers.clear();
		this.playerTiming.clear();
	}

	/**
	 * Get answer time in milliseconds for a player.
	 * 
	 * @param playerName
	 *            - The player name.
	 * @return Answer time.
	 */
	public long getAnswerTime(String playerName) {
		// Only valid for a player who has answered; otherwise the missing entry unboxes from null
		// and throws NullPointerException. getPlayerTimingInMilliseconds gives a default instead.
		return this.playerTiming.get(playerName);
	}

	/**
	 * Show question to players.
	 * @param title - The title shown above the question.
	 * @param playerList
	 *            - The players.
	 */
	public void ask(String title, List<Player> playerList) {

		String divider = ChatColor.AQUA + "------------------------------";
		String answerLines[] = new String[this.answerText.size()];
		for (int i = 0; i < answerLines.length; i++) {
			// Answers are shown numbered from 1 while answer indices are zero based, so the line
			// 2. is index 1.
			answerLines[i] = ChatColor.RED + " " + (i + 1) + ". " + ChatColor.WHITE + this.answerText.get(i);
		}
		for (Player player : playerList) {
			player.sendMessage(divider);
			player.sendMessage(ChatColor.RED + title);
			player.sendMessage(ChatColor.WHITE + this.questionText);
			for (int i = 0; i < answerLines.length; i++) {
				player.sendMessage(answerLines[i]);
			}
			player.sendMessage(divider);
		}

		// Set after all messages are sent. Answer timing is measured from this moment, and a
		// non-zero value lets answer accept input.
		this.askTime = this.getCurrentTime();
	}

	/**
	 * Get the current time in milliseconds.
	 * 
	 * @return The current time.
	 */
	private long getCurrentTime() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Get the difference between two points in time.
	 * 
	 * @param askTime
	 *            - The starting time.
	 * @param answerTime
	 *            - The end time.
	 * @return The difference between the starting and the end time (both given in
	 *         milliseconds)
	 */
	private long getTimeDifference(long askTime, long answerTime) {
		return answerTime - askTime;
	}

	/**
	 * Get the time in seconds in which a player can answer the question.
	 * 
	 * @return The answer time in seconds.
	 */
	public int getAnswerTimeInSeconds() {
		return this.answerTimeInSeconds;
	}

	/**
	 * Set the answer time in seconds which a player can answer the question.
	 * 
	 * @param time
	 *            - The answer time in seconds.
	 */
	public void setAnswerTimeInSeconds(int time) {
		// Unlike the constructor, which throws, this raises values below 3 to 3.
		if (time < 3)
			time = 3;
		this.answerTimeInSeconds = time;
	}

	/**
	 * Get the question.
	 * 
	 * @return The question.
	 */
	public String getQuestionText() {
		return this.questionText;
	}

	/**
	 * Set the question.
	 * 
	 * @param questionText
	 *            - The new question text.
	 */
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	/**
	 * Get the answers.
	 * 
	 * @return The answers.
	 */
	public List<String> getAnswers() {
		return this.answerText;
	}

	/**
	 * Set the answers.
	 * 
	 * @param answers
	 *            - The new answers.
	 */
	public void setAnswers(List<String> answers) {
		this.answerText.clear();
		this.answerText.addAll(answers);
	}

	/**
	 * Get the answer at specified index.
	 * 
	 * @param index
	 *            - The zero based index.
	 * @return The answer.
	 */
	public String getAnswer(int index) {
		// An out-of-range index returns null instead of throwing.
		try {
			return this.answerText.get(index);
		} catch (NullPointerException ex) {

		} catch (IndexOutOfBoundsException ex) {

		}
		return null;
	}

	/**
	 * Remove answer.
	 * 
	 * @param index
	 *            - The zero based index of the answer to remove.
	 * @return The removed answer.
	 */
	public String clearAnswer(int index) {
		try {
			String answer = this.answerText.remove(index);
			// The correct answer moves down with the answers after the removed one, and stays on
			// the last answer when that one is removed.
			if (index < this.correctAnswerIndex || this.correctAnswerIndex > 0 && this.correctAnswerIndex == this.answerText.size())
				this.correctAnswerIndex--;
			return answer;
		} catch (IndexOutOfBoundsException ex) {

		}
		return null;
	}

	/**
	 * Clear all answers.
	 */
	public void clearAnswers() {
		this.answerText.clear();
	}

	/**
	 * Add an answer.
	 * 
	 * @param answer
	 *            - The answer.
	 * @return The index of the answer; or -1 if adding failed.
	 */
	public int addAnswer(String answer) {
		boolean success = this.answerText.add(answer);
		if (success) {
			return this.answerText.size() - 1;
		}
		return -1;
	}

	/**
	 * Get the correct answer index.
	 * 
	 * @return The correct answer index (zero based).
	 */
	public int getCorrectAnswerIndex() {
		return this.correctAnswerIndex;
	}

	/**
	 * Set the correct answer index.
	 * 
	 * @param index
	 *            - The correct answer index (zero based).
	 */
	public void setCorrectAnswerIndex(int index) {
		int length;
		if (this.answerText == null) {
			length = 0;
		} else {
			length = this.answerText.size();
		}
		// Valid range is 0 to size-1. With no answers the upper bound is -1, so every index is
		// rejected.
		if (index < 0 || index > length - 1)
			throw new IndexOutOfBoundsException("Answer index ".concat(String.valueOf(index)).concat(" it out of bounds ").concat(String.valueOf(0)).concat("-")
					.concat(String.valueOf(length - 1)).concat("."));
		this.correctAnswerIndex = index;
	}

	/**
	 * Answer on behalf of a player.
	 * 
	 * @param playerName
	 *            - The player name.
	 * @param answerOfPlayer
	 *            - The zero based index of player answer.
	 * @throws AnswerOutOfBoundsException
	 *             - When specified answer index is out of bounds.
	 * @throws QuestionNotExistException
	 *             - When question hasn't been asked yet!
	 */
	public void answer(String playerName, int answerOfPlayer) throws AnswerOutOfBoundsException, QuestionNotExistException {
		// Answers given before ask, or after reset, are refused.
		if (this.askTime == 0)
			throw new QuestionNotExistException("The question isn't asked yet.");
		int answerAmount = this.answerText.size();
		if (answerOfPlayer < 0 || answerOfPlayer >= answerAmount)
			throw new AnswerOutOfBoundsException(answerOfPlayer, answerAmount);

		// A second answer from the same player overwrites both the index and the timing. The
		// LinkedHashMap keeps the player's first insertion position.
		this.playerAnswers.put(playerName, answerOfPlayer);

		long currentTime = this.getCurrentTime();
		long timediff = this.getTimeDifference(this.askTime, currentTime);
		// Milliseconds since ask, e.g. asked at 1000 and answered at 5500 gives 4500.
		this.playerTiming.put(playerName, timediff);
	}

	/**
	 * Get specified player's answer index.
	 * 
	 * @param playerName
	 *            - The player name.
	 * @return The player's answer index (zero based); -1 if player didn't give an
	 *         answer.
	 */
	public int getPlayerAnswerIndex(String playerName) {
		// -1 never matches a correct index, since every setter keeps that index at 0 or above.
		if (!this.playerAnswers.containsKey(playerName))
			return -1;
		return this.playerAnswers.get(playerName);
	}

	/**
	 * Get specified player's answer timing in milliseconds. If the player didn't
	 * give an answer, then the method returns the maximum allowed timeframe.
	 * 
	 * @param playerName
	 *            - The player name.
	 * @return The player's answer timing in milliseconds; or the maximum allowed
	 *         timeframe.
	 */
	public long getPlayerTimingInMilliseconds(String playerName) {
		if (this.playerTiming.containsKey(playerName))
			return this.playerTiming.get(playerName);

		// A player who didn't answer is charged the full window, e.g. 20 seconds gives 20000.
		return this.getAnswerTimeInSeconds() * 1000;
	}
}
