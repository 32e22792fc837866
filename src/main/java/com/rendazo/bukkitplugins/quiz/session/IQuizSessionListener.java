/*
 * Declares the callbacks that an observer of a quiz session implements. They cover joining being
 * opened and closed, players entering and leaving, each question's countdown, being asked and
 * being answered, and the session ending in a result with per-rank rewards or being aborted.
 */
package com.rendazo.bukkitplugins.quiz.session;

import com.rendazo.bukkitplugins.quiz.rewards.IReward;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * The quiz session listener listens for quiz session events.
 */
public interface IQuizSessionListener {

	public void onEnableJoin(QuizSession quizSession, int joinTime);

	public void onPlayerJoin(QuizSession quizSession, Player player, List<Player> players);

	public void onPlayerLeave(QuizSession quizSession, Player player, List<Player> players);

	public void onDisableJoin(QuizSession quizSession, List<Player> players);
	
	public void onQuestionCountDown(QuizSession quizSession, int questionIndex, int questionTotal, long secondsRemaining, long secondsTotal, List<Player> players);

	public void onQuestionAsked(QuizSession quizSession, QuizQuestion quizQuestion, List<Player> players);

	public void onQuestionAnswered(QuizSession quizSession, Player player, int answerIndex);

	public void onFinish(QuizSession quizSession, QuizResult quizResult, List<Player> players);

	/**
	 * Unlike the other callbacks, this one takes no session, so the arguments alone don't tell
	 * which session gave the rewards.
	 */
	public void onPlayerRewarded(Player player, int rank, List<IReward> rewards);

	/**
	 * Unlike onFinish, this gets no QuizResult.
	 */
	public void onAbort(QuizSession quizSession, List<Player> players);

}
