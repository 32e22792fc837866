/*
 * Runs one quiz round for a set of players, driven by a single BukkitTimer that the session
 * listens to. start opens joining and times it; each time the timer ends, onTimerEnd either moves
 * from PLAYERS_JOINING to QUIZZING, asks the next question, or, after the last one, finishes,
 * ranks players and hands out rewards. Every state change and player action is passed to the
 * registered IQuizSessionListener objects through the private on... helpers. The fields state,
 * questionCurrent and players are shared between the public player methods and the timer
 * callbacks, and state stays null until start runs.
 */
package com.rendazo.bukkitplugins.quiz.session;

import com.rendazo.bukkitplugins.quiz.exceptions.AbortTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.AnswerOutOfBoundsException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedAlreadyException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.LeaveTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;
import com.rendazo.bukkitplugins.quiz.rewards.IReward;
import com.rendazo.bukkitplugins.util.BukkitTimer;
import com.rendazo.bukkitplugins.util.IBukkitTimerListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class QuizSession implements IBukkitTimerListener
{
	// state
	//------------------------------------------------------------
	public enum State
	{
		/**
		 * Set by start; joining stays open until the joining timer ends or abort runs.
		 */
		PLAYERS_JOINING,
		/**
		 * Set when the joining timer ends, and kept until the last question's timer ends.
		 */
		QUIZZING,
		/**
		 * Set before results are built and before listeners and rewards are notified.
		 */
		FINISHED,
		/**
		 * Set only by abort, which succeeds only from PLAYERS_JOINING.
		 */
		ABORTED;
	}
	// listeners
	//------------------------------------------------------------
	private LinkedList<IQuizSessionListener> listeners;
	public void addListener(IQuizSessionListener listener)
	{
		// Duplicates are found by equals, so a listener added twice is still notified once per
		// event.
		if(!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	public void removeListener(IQuizSessionListener listener)
	{
		listeners.remove(listener);
	}

	// members
	//------------------------------------------------------------
	// quiz
	private Quiz quiz;
	// state
	private State state;
	// timing
	private BukkitTimer timer;
	// plugin
	private JavaPlugin plugin;

	// state
	private boolean joinEnabled;
	/**
	 * Joined players in join order; listeners receive this same list, not a copy.
	 */
	private LinkedList<Player> players;
	/**
	 * Index of the question being asked; -1 means none yet, so the first increment in onTimerEnd
	 * asks question 0.
	 */
	private int questionCurrent;
	
	// quizzing identitiy
	private String id;
	private String quizName;
	

	public String getId() {
		return id;
	}

	public String getQuizName() {
		return quizName;
	}

	// constructor
	//------------------------------------------------------------
	public QuizSession(String sessionId, String quizName, Quiz quiz, JavaPlugin plugin) throws IllegalArgumentException
	{
		if(quizName == null || quizName.isEmpty())
		{
			throw new IllegalArgumentException("Parameter id cannot be null or empty.");
		}
		if(plugin == null)
		{
			throw new IllegalArgumentException("Parameter plugin cannot be null.");
		}
		if(quiz == null)
		{
			throw new IllegalArgumentException("Parameter quiz cannot be null.");
		}
		
		
		this.id = sessionId;
		this.quizName = quizName;
		
		
		this.listeners = new LinkedList<IQuizSessionListener>();
		this.plugin = plugin;
		
		this.state = null;
		this.joinEnabled = false;
		
		this.timer = new BukkitTimer();
		// The session drives itself through this one timer: each phase restarts it from
		// onTimerEnd.
		this.timer.addListener(this);
		
		this.players = new LinkedList<Player>();
		this.questionCurrent = -1;
		
		
		this.quiz = quiz;
		this.quiz.reset();
	}

	public Quiz getQuiz()
	{
		return quiz;
	}

	public State getState() 
	{
		return state;
	}
	
	public Player[] getJoinedPlayers()
	{
		// Returns a new array, so callers cannot change the joined list through it.
		return players.toArray(new Player[players.size()]);
	}
	
	public boolean isJoiningEnabled()
	{
		return this.joinEnabled;
	}
	
	public void onTimerStart(BukkitTimer timer) {}

	public void onTimerStep(BukkitTimer timer)
	{
		// Only the quizzing countdown is reported; the joining timer has zero steps, so it never
		// steps.
		if(state.equals(State.QUIZZING))
		{
			// onStep runs before the step counter increases, so remaining steps read 3, 2, 1;
			// questionCurrent is -1 during the lead-in before the first question.
			onQuestionCountDown(questionCurrent, quiz.getQuestions().size(), timer.getStepsRemaining(), timer.getStepTotal());
		}
	}

	public void onTimerEnd(BukkitTimer timer)
	{
		// The joining timer was started with zero steps, so this branch runs about
		// disableJoinAfterSeconds after start.
		if(state.equals(State.PLAYERS_JOINING))
		{
			// disable join
			joinEnabled = false;
			// Listeners see the final player list before the state changes. Restarting the timer
			// inside onTimerEnd works because BukkitTimer clears its counting flag before calling
			// onEnd; the 2-second wait and 3-step countdown then end by asking question 0.
			onDisableJoin(players);
			// set state to: quizzing
			state = State.QUIZZING;
			// set current question
			questionCurrent = -1;
			// start next question timer
			timer.start(2, 3, plugin);
		}
		else if(state.equals(State.QUIZZING))
		{
			// With 5 questions the session finishes once questionCurrent reaches 4; with no
			// questions, -1 >= -1 finishes right after the lead-in.
			if(questionCurrent >= quiz.getQuestions().size() - 1)
			{
				state = State.FINISHED;
				QuizResult results = new QuizResult(players, quiz.getQuestions());
				onFinish(results);
				Iterator<Player> ranks = results.getRankList();
				// Rank starts at 1 and grows for every entry, null ones included, so ranks stay
				// positional.
				int rank = 0;
				while(ranks.hasNext())
				{
					rank++;
					Player player = ranks.next();
					if(player != null)
					{
						List<IReward> rewards = quiz.getRewardForRank(rank);
						// No reward list for this rank: the player is skipped and onPlayerRewarded
						// is not called.
						if(rewards == null)
						{
							continue;
						}
						Iterator<IReward> rewardsIterator = rewards.iterator();
						
						
						while(rewardsIterator.hasNext())
						{
							IReward reward = rewardsIterator.next();
							if(reward == null)
							{
								continue;
							}
							reward.give(player);
						}
						// Listeners receive the whole reward list, null entries included.
						onPlayerReward(player, rank, rewards);
					}
				}
			}
			else
			{
				// Incremented before asking, so the index names the question being answered until
				// the next timer end.
				questionCurrent++;
				askQuestion(questionCurrent);
			}
		}
	}
	public void playerAnswer(Player player, int answer, boolean answerIsZeroBased) throws AnswerOutOfBoundsException, QuestionNotExistException
	{
		int answerIndex;
		if(answerIsZeroBased)
		{
			answerIndex = answer;
		}
		else
		{
			// Converts 1-based input: answer 2 with answerIsZeroBased false becomes index 1.
			answerIndex = answer - 1;
		}
		QuizQuestion question = this.quiz.getQuestion(questionCurrent);
		// The answer is recorded against the question at questionCurrent, keyed by player name.
		question.answer(player.getName(), answerIndex);
		onPlayerAnswer(player, answerIndex);
		
	}
	public boolean playerCanJoin(Player player)
	{
		if(isJoiningEnabled() && !playerIsJoined(player))
		{
			return true;
		}
		return false;
	}
	public boolean playerIsJoined(Player player)
	{
		return players.contains(player);
	}
	public void playerJoin(Player player) throws JoinedTooLateException, JoinedAlreadyException
	{
		// joinEnabled is true only between start and the end of joining or an abort.
		if(!joinEnabled)
		{
			throw new JoinedTooLateException();
		}
		if(players.contains(player))
		{
			throw new JoinedAlreadyException();
		}

		// Listeners run before the player is added, so the list they get does not yet hold the new
		// player; the player then gets the answer command hint.
		onPlayerJoin(player);
		
		players.add(player);
	}

	public void playerLeave(Player player) throws LeaveTooLateException
	{
		if(state.equals(State.PLAYERS_JOINING))
		{
			// For a player who never joined, remove returns false, so no listener is notified and
			// nothing is thrown.
			if(players.remove(player))
			{
				onPlayerLeave(player);
			}
			
		}
		else
		{
			throw new LeaveTooLateException();
		}
		
	}
	public void start(int disableJoinAfterSeconds) 
	{
		// enable joining
		joinEnabled = true;
		// set state to: joining
		state = State.PLAYERS_JOINING;
		// The flag and state are set first, so listeners already see joining open.
		onEnableJoin(disableJoinAfterSeconds);
		// set timer to: disable joining after disableJoinAfterSeconds
		timer.start(disableJoinAfterSeconds, 0, plugin);
	}
	public boolean abort() throws AbortTooLateException
	{
		// Only a session still joining can be aborted; whenever no exception is thrown the result
		// is true.
		if(!state.equals(State.PLAYERS_JOINING))
		{
			throw new AbortTooLateException();
		}
		state = State.ABORTED;
		joinEnabled = false;
		onAbort(players);
		return true;
	}
	private void onEnableJoin(int disableJoinAfterSeconds)
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onEnableJoin(this, disableJoinAfterSeconds);
		}
	}
	private void onPlayerJoin(Player player)
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onPlayerJoin(this, player, players);
		}

		player.sendMessage(ChatColor.DARK_AQUA + "To answer a question, type: " + ChatColor.WHITE + "/q" + ChatColor.GRAY + "uiz" + ChatColor.WHITE + " a" + ChatColor.GRAY + "nswer" + ChatColor.WHITE + " <answer number>");
	
	}
	private void onPlayerLeave(Player player)
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onPlayerLeave(this, player, players);
		}
	}
	private void onDisableJoin(LinkedList<Player> joinedPlayers) 
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onDisableJoin(this, joinedPlayers);
		}
	}
	private void onAbort(LinkedList<Player> joinedPlayers) 
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onAbort(this, joinedPlayers);
		}
	}
	private void onQuestionCountDown(int questionIndex, int questionTotal, long secondsRemaining, long stepsTotal)
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onQuestionCountDown(this, questionIndex, questionTotal, secondsRemaining, stepsTotal, players);
		}
	}
	private void onQuestionAsk(QuizQuestion question, LinkedList<Player> joinedPlayers) 
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onQuestionAsked(this, question, joinedPlayers);
		}
	}
	private void onPlayerAnswer(Player player, int answer) 
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onQuestionAnswered(this, player, answer);
		}
	}
	private void onFinish(QuizResult results) 
	{
		for(IQuizSessionListener listener : listeners)
		{
			listener.onFinish(this, results, players);
		}
	}
	private void onPlayerReward(Player player, int rank, List<IReward> rewards)
	{
		Iterator<IQuizSessionListener> listenersIterator = listeners.iterator();
		while(listenersIterator.hasNext())
		{
			IQuizSessionListener listener = listenersIterator.next();
			listener.onPlayerRewarded(player, rank, rewards);
		}
	}
	//-------------------
	
	private void askQuestion(int questionIndex)
	{
		QuizQuestion question;
		try
		{
			question = this.quiz.getQuestion(questionIndex);
		}
		catch (QuestionNotExistException e)
		{
			// On a missing question the stack trace is printed and no timer is started.
			e.printStackTrace();
			return;
		}
		
		// The answer time is raised to at least 3 so the wait of answerTime - 3 is never negative;
		// 10 seconds gives a 7-second wait, steps at 7, 8 and 9 seconds reporting 3, 2, 1 left,
		// and the end at 10.
		int answerTime = question.getAnswerTimeInSeconds();
		// minimum 3 seconds
		if(answerTime < 3)
		{
			answerTime =  3;
		}
		// The header is 1-based: index 0 of 5 shows "Question 1/5:".
		question.ask("Question " + (questionIndex + 1) + "/" + quiz.getQuestions().size() + ":", players);
		onQuestionAsk(question, players);
		
		// count down the last 3 seconds before moving on
		timer.start(answerTime - 3, 3, plugin);
	}

	public int getTotalJoinedPlayers() {
		return players.size();
	}
}
