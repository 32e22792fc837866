/*
 * Keeps a registry of running quiz sessions keyed by lowercased session id and turns each session
 * callback into chat messages. onEnableJoin adds a session to the map, and onFinish and onAbort
 * remove it. The lookup methods all read that same map. Joins, leaves, start, end and abort
 * notices go to every online player through the plugin's server. Countdown, ranking, answer and
 * reward messages go only to the joined players or to a single player.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.quiz.rewards.IReward;
import com.rendazo.bukkitplugins.quiz.rewards.NoReward;
import com.rendazo.bukkitplugins.quiz.session.IQuizSessionListener;
import com.rendazo.bukkitplugins.quiz.session.QuizQuestion;
import com.rendazo.bukkitplugins.quiz.session.QuizResult;
import com.rendazo.bukkitplugins.quiz.session.QuizSession;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 
 *	Listens for quiz related events 
 */
public class QuizSessionListener implements IQuizSessionListener {

	/**
	 * Keys are the lowercased session ids. The LinkedHashMap keeps insertion order, so the
	 * scanning lookups return the earliest registered matching session.
	 */
	private Map<String, QuizSession> sessions;
	/**
	 * The plugin is used only to reach the server's list of online players for broadcasts.
	 */
	private JavaPlugin plugin;
	
	public QuizSessionListener(JavaPlugin plugin) {
		this.plugin = plugin;
		this.sessions = new LinkedHashMap<String, QuizSession>();
	}
	
	/**
	 * The id is lowercased so that "Bob" and "bob" hit the same key stored by onEnableJoin.
	 */
	public boolean hasSession(String sessionId) {
		return sessions.containsKey(sessionId.toLowerCase());
	}
	
	public QuizSession getSessionById(String sessionId) {
		return sessions.get(sessionId.toLowerCase());
	}
	
	/**
	 * Matches by reference (==), so the exact Player instance must be in a session's joined array.
	 * Sessions are scanned in insertion order, skipping null sessions and null arrays, and the
	 * first session containing the player is returned.
	 */
	public QuizSession getSessionByJoinedPlayer(Player player) {
		if(sessions.isEmpty()) {
			return null;
		}
		Collection<QuizSession> sessionCollection = sessions.values();
		
		for (QuizSession quizSession : sessionCollection) {
			if(quizSession == null || quizSession.getJoinedPlayers() == null) {
				continue;
			}
			Player[] joinedPlayers = quizSession.getJoinedPlayers();
			for (Player joinedPlayer : joinedPlayers) {
				if(joinedPlayer == player) {
					return quizSession;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * The name is compared case-insensitively, and the first session in insertion order with that
	 * quiz name wins.
	 */
	public QuizSession getSessionByQuizName(String quizName) {
		if(sessions.isEmpty()) {
			return null;
		}
		Collection<QuizSession> sessionCollection = sessions.values();
		
		for (QuizSession quizSession : sessionCollection) {
			if(quizSession == null) {
				continue;
			}
			if(quizSession.getQuizName().equalsIgnoreCase(quizName)) {
				return quizSession;
			}
			
		}
		return null;
	}

	/**
	 * Registers the session before announcing it, so the id in the join hint already resolves
	 * through getSessionById. Putting a session with an existing id replaces the earlier one.
	 */
	@Override
	public void onEnableJoin(QuizSession quizSession, int disableJoinAfterSeconds) {
		// remember session
		sessions.put(quizSession.getId().toLowerCase(), quizSession);
		// send notification to everyone about enabled joins
		Player[] players = plugin.getServer().getOnlinePlayers();
		String msg1 = ChatColor.AQUA + "Player " + ChatColor.WHITE + quizSession.getId()
					+ ChatColor.AQUA + " started quiz "
					+ ChatColor.WHITE + quizSession.getQuizName();
		// White and gray alternate so the short form stands out. For id "bob" the player reads
		// "/quiz join bob" with "/q", "j" and "bob" in white.
		String msg2 = ChatColor.DARK_AQUA + "Want to play a quiz? Type: " + ChatColor.WHITE + "/q" + ChatColor.GRAY+ "uiz" 
				+ ChatColor.WHITE + " j"+ ChatColor.GRAY+ "oin " 
				+ ChatColor.WHITE + quizSession.getId().toLowerCase();
		String msg3 = ChatColor.DARK_AQUA + "Joining is disabled after " + disableJoinAfterSeconds + " seconds.";
		for (Player player : players) {
			player.sendMessage(msg1);
			player.sendMessage(msg2);
			player.sendMessage(msg3);
		}
	}

	@Override
	public void onPlayerJoin(QuizSession quizSession, Player joinedPlayer, List<Player> alreadyJoinedPlayers) {
		Player[] players = plugin.getServer().getOnlinePlayers();
		String msg = ChatColor.GREEN + "Player " + ChatColor.WHITE + joinedPlayer.getName()
				+ ChatColor.GREEN + " joined quiz session " + ChatColor.WHITE + quizSession.getId().toLowerCase()
				+ ChatColor.GREEN + ".";
		for (Player player : players) {
			player.sendMessage(msg);
		}
	}
	
	@Override
	public void onPlayerLeave(QuizSession quizSession, Player leftPlayer, List<Player> stillJoinedPlayers) {
		Player[] players = plugin.getServer().getOnlinePlayers();
		String msg = ChatColor.RED + "Player " + ChatColor.WHITE + leftPlayer.getName()
				+ ChatColor.RED + " left quiz session " + ChatColor.WHITE + quizSession.getId().toLowerCase()
				+ ChatColor.RED + ".";
		for (Player player : players) {
			player.sendMessage(msg);
		}
	}
	
	/**
	 * The "disabled" notice goes to everyone, while the start message goes only to the passed
	 * joined list. Its player count comes from the session, not from the list size.
	 */
	@Override
	public void onDisableJoin(QuizSession quizSession,
			List<Player> joinedPlayers) {
		Player[] players = plugin.getServer().getOnlinePlayers();
		String msg = ChatColor.DARK_AQUA + "Joining is now disabled for quiz session " + ChatColor.WHITE + quizSession.getId().toLowerCase()
					+ ChatColor.DARK_AQUA + ". ";
		for (Player player : players) {
			player.sendMessage(msg);
		}
		
		msg = 
		ChatColor.AQUA + "Quiz " + ChatColor.WHITE + quizSession.getQuizName()
		+ ChatColor.AQUA + " started with " + ChatColor.WHITE + quizSession.getTotalJoinedPlayers()
		+ " players" + ChatColor.AQUA + "!";
		
		for (Player player : joinedPlayers) {
			player.sendMessage(msg);
		}	
	}

	/**
	 * msg1 is only set on the first tick, when secondsRemaining equals secondsTotal; later ticks
	 * send just the number. questionIndex is the zero-based question just asked, so +2 gives the
	 * next question's one-based number. For index 0 of 5 the text is "Question 2/5", and for index
	 * 4 of 5 it is "Quiz will end in...".
	 */
	@Override
	public void onQuestionCountDown(
			QuizSession quizSession,
			int questionIndex,
			int questionTotal,
			long secondsRemaining,
			long secondsTotal,
			List<Player> joinedPlayers) {
		String msg1 = null;
		String msg2 = ChatColor.AQUA + "... " + secondsRemaining;
		if(secondsRemaining == secondsTotal) {
			if(questionIndex == questionTotal-1) {
				msg1 = ChatColor.AQUA + "Quiz will end in... ";
			}
			else {
				msg1 = ChatColor.AQUA + "Question " + ChatColor.WHITE + (questionIndex+2) + "/" + questionTotal 
					+ ChatColor.AQUA + " will appear in... ";
			}
		}
		
		for (Player player : joinedPlayers) {
			if(msg1 != null) {
				player.sendMessage(msg1);
			}
			player.sendMessage(msg2);
		}
	}

	@Override
	public void onQuestionAsked(QuizSession quizSession, QuizQuestion question,
			List<Player> players) {
	}

	

	/**
	 * answer is zero-based, so index 0 is shown as "answer 1".
	 */
	@Override
	public void onQuestionAnswered(QuizSession quizSession, Player player,
			int answer) {
		String msg = ChatColor.AQUA + "Your answer is answer " + ChatColor.WHITE + String.valueOf(answer+1);
		player.sendMessage(msg);
		player.sendMessage(ChatColor.DARK_AQUA + "If you're not happy with your answer, just answer again...");
		player.sendMessage(ChatColor.DARK_AQUA + "But hurry up! Your timing is also important.");
	}

	/**
	 * The end notice is broadcast first. The top-10 text is built once and sent to every player
	 * yielded by getRankList, and each player's rank is their position in that iteration.
	 */
	@Override
	public void onFinish(QuizSession quizSession,
			QuizResult results, List<Player> joinedPlayers) {
		Player[] players = plugin.getServer().getOnlinePlayers();
		String endMsg = ChatColor.AQUA + "Quiz session " + ChatColor.WHITE + quizSession.getId().toLowerCase()
					 + ChatColor.AQUA + " ended!";
		for (Player player : players) {
			player.sendMessage(endMsg);
		}
		
		Iterator<Player> quizPlayers = results.getRankList();
		Player[] top = results.getTop(10);
		
		String rankListTitle = ChatColor.GOLD + "Top " + top.length + " rank list (" + quizSession.getTotalJoinedPlayers() + " players total):";
		String rankList = "";
		// Null slots are skipped, but the printed number stays slot index +1, so the remaining
		// names keep their place in getTop's order.
		for(int rank = 0; rank < top.length; rank++) {
			if(top[rank] == null) {
				// seems that less players joined than top.length. 
				continue;
			}
			rankList += ChatColor.GOLD + String.valueOf(rank+1) 
				+ ". " + ChatColor.WHITE + top[rank].getName() + " ";
		}
		
		// Counts players as the rank iterator advances; shown +1, so the first player yielded is
		// rank 1.
		int i = 0;
		
		while (quizPlayers.hasNext()) {
			Player quizPlayer = quizPlayers.next();
			quizPlayer.sendMessage(rankListTitle);
			quizPlayer.sendMessage(rankList);
			
			quizPlayer.sendMessage(ChatColor.DARK_AQUA + "You rank is: "
					+ ChatColor.WHITE + String.valueOf(i+1));
			quizPlayer.sendMessage(ChatColor.DARK_AQUA + "Your score was: "
					+ ChatColor.WHITE + results.getScoreOf(quizPlayer));
			
			// The total is split into whole minutes, seconds and milliseconds. For example, 75250 ms
			// shows as 1 min, 15 sec and 250 millisec.
			long time = results.getTimeOf(quizPlayer);
			long ms = time % 1000;
			long seconds = time / 1000 % 60;
			long minutes = time / 60000;
			
			quizPlayer.sendMessage(ChatColor.DARK_AQUA + "Your total time was: "
					+ ChatColor.WHITE + minutes + ChatColor.DARK_AQUA + " min, "
					+ ChatColor.WHITE + seconds + ChatColor.DARK_AQUA + " sec and "
					+ ChatColor.WHITE + ms + ChatColor.DARK_AQUA + " millisec"
					+ ChatColor.DARK_AQUA + ".");
					
			i++;
		}
		
		// Dropping the session frees its id for a new onEnableJoin and stops
		// getSessionByJoinedPlayer from finding these players.
		sessions.remove(quizSession.getId().toLowerCase());
	}

	/**
	 * joinedPlayers may be null here, so the private notice is guarded. The public notice and
	 * removal from the map still happen either way.
	 */
	@Override
	public void onAbort(QuizSession quizSession, List<Player> joinedPlayers) {
		String msg = ChatColor.AQUA + "Sorry, the host aborted the quiz.";
		if(joinedPlayers != null) {
			for (Player player : joinedPlayers) {
				player.sendMessage(msg);
			}
		}
		
		msg = ChatColor.AQUA + "Quiz session " +ChatColor.WHITE+ quizSession.getId().toLowerCase()
			+ ChatColor.AQUA + " aborted.";
		
		Player[] players = plugin.getServer().getOnlinePlayers();
		for (Player player : players) {
			player.sendMessage(msg);
		}
		
		sessions.remove(quizSession.getId().toLowerCase());
		
	}

	/**
	 * Builds a comma-separated list, skipping null entries and NoReward instances, then cuts the
	 * trailing ", ". For example, "Diamond, Gold, " becomes "Diamond, Gold".
	 */
	@Override
	public void onPlayerRewarded(Player player, int rank, List<IReward> rewards) {
		
		String rewardsString = "";
		for (IReward reward : rewards) {
			if(reward == null || reward instanceof NoReward) {
				continue;
			}
			rewardsString += reward.getDescription() + ", ";
		}
		
		// An empty string means every entry was null or a NoReward, so the player is told they
		// earned nothing.
		if(!rewardsString.isEmpty()) {
			player.sendMessage(ChatColor.AQUA + "You have earned the following rewards:");
			try {
				rewardsString = rewardsString.substring(0, rewardsString.length()-2);
				
				player.sendMessage(ChatColor.GOLD + rewardsString);
			}
			catch (StringIndexOutOfBoundsException e) {
				player.sendMessage("none");
			}
		}
		else {
			player.sendMessage(ChatColor.AQUA + "You did not earn any rewads.");
		}
	}
}
