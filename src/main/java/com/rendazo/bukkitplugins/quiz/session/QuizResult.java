package com.rendazo.bukkitplugins.quiz.session;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.entity.Player;

/**
 * The QuizResult class stores information about quiz session result. It holds
 * the participants, amount of correct answers and timing.
 */
public class QuizResult {

	/**
	 * The rank of results.
	 */
	private TreeMap<Player, Integer> results;
	/**
	 * The amount of correct answers.
	 */
	private Map<Player, Integer> score;
	/**
	 * The total answer timings in milliseconds.
	 */
	private Map<Player, Long> timing;

	/**
	 * Create a new results result.
	 * 
	 * @param list
	 *            - The list of participants.
	 * @param questionList
	 *            - The list of questions.
	 */
	public QuizResult(List<Player> list, List<QuizQuestion> questionList) {
		// Maps are keyed by Player, so a duplicate in the list overwrites its earlier entry with
		// the same totals.
		Map<Player, Integer> score = new LinkedHashMap<Player, Integer>();
		Map<Player, Long> timing = new LinkedHashMap<Player, Long>();
		for (Player player : list) {
			int correctAmount = 0;
			long timingAmount = 0;
			for (QuizQuestion question : questionList) {
				// An unanswered question gives -1, which never equals a correct index, so it
				// scores nothing.
				if (question.getPlayerAnswerIndex(player.getName()) == question.getCorrectAnswerIndex()) {
					correctAmount++;
				}
				// Unanswered questions add their full answer time, e.g. answers in 4000 and 6000
				// ms plus one missed 20-second question total 30000.
				timingAmount += question.getPlayerTimingInMilliseconds(player.getName());
			}
			score.put(player, correctAmount);
			timing.put(player, timingAmount);
		}

		// The comparator reads score and timing, so both maps must be complete before putAll sorts
		// the players.
		ScoreComparator<Player> comparator = new ScoreComparator<Player>(score, timing);
		this.results = new TreeMap<Player, Integer>(comparator);
		this.results.putAll(score);
		this.score = score;
		this.timing = timing;
	}

	/**
	 * Get the total answer timing in milliseconds of a player.
	 * 
	 * @param player
	 *            - The player.
	 * @return Timing.
	 */
	public long getTimeOf(Player player) {
		return this.timing.get(player);
	}

	/**
	 * Get the score (amount of correct answers) of a player.
	 * 
	 * @param player
	 *            - The player.
	 * @return Score.
	 */
	public int getScoreOf(Player player) {
		return this.score.get(player);
	}

	/**
	 * Get the top X ranked participants.
	 * 
	 * @param amount
	 *            - Size of the top ranking to get.
	 * @return An array of players.
	 */
	public Player[] getTop(int amount) {
		if (amount < 1)
			amount = 1;
		// The array always has amount slots, and slots with no participant stay null, e.g. two
		// players and getTop(3) gives [first, second, null].
		Player[] top = new Player[amount];
		Iterator<Player> iterator = this.results.keySet().iterator();
		int i = 0;
		while (i < amount && iterator.hasNext()) {
			top[i] = iterator.next();
			i++;
		}
		return top;
	}

	/**
	 * Get the participants in order of rank.
	 * 
	 * @return An iterator over the ranked players.
	 */
	public Iterator<Player> getRankList() {
		return this.results.keySet().iterator();
	}

	/**
	 * A class which compares the score of two participants.
	 *
	 * @param <T>
	 *            - The participant type.
	 */
	private class ScoreComparator<T> implements Comparator<T> {

		/**
		 * The participants mapped to scores.
		 */
		private Map<?, ?> score;
		/**
		 * The participants mapped to timing.
		 */
		private Map<?, ?> timing;

		/**
		 * Create a new score comparator.
		 * 
		 * @param score
		 *            - A map of participants and score.
		 * @param timing
		 *            - A map of participants and timing.
		 */
		public ScoreComparator(Map<?, ?> score, Map<?, ?> timing) {
			this.score = score;
			this.timing = timing;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// A higher score sorts first; timing only matters when scores are equal.
			if ((Integer) this.score.get(o1) < (Integer) this.score.get(o2)) {
				return 1;
			} else if (this.score.get(o1).equals(this.score.get(o2))) {
				long t1, t2;
				NullPointerException nullEx = null;
				NumberFormatException formatEx = null;

				// get time of the first
				try {
					// Stored values are Longs, so toString and parseLong round-trip. A player
					// missing from the map gives null and a NullPointerException.
					t1 = Long.parseLong(this.timing.get(o1).toString());
				} catch (NullPointerException ex) {
					nullEx = ex;
					formatEx = null;
					t1 = 0;
				} catch (NumberFormatException ex) {
					formatEx = ex;
					nullEx = null;
					t1 = 0;
				}

				// if getting the first's time failed, rank the first lower
				if (nullEx != null || formatEx != null) {
					// A missing or unreadable time for the first player sorts it after the second.
					return 1;
				}

				// get time of second, because the first succeeded
				try {
					t2 = Long.parseLong(this.timing.get(o2).toString());
				} catch (NullPointerException ex) {
					nullEx = ex;
					formatEx = null;
					t2 = 0;
				} catch (NumberFormatException ex) {
					formatEx = ex;
					nullEx = null;
					t2 = 0;
				}

				// if second failed, just don't swap
				if (nullEx != null || formatEx != null) {
					// If only the second player's time is missing or unreadable, the first sorts
					// ahead.
					return -1;
				}

				// If everything succeeds, then calculate who has the faster time. Equal times
				// keep both players, the one put first ahead, so neither drops out of the map.
				int byTiming = this.compareTiming(t1, t2);
				return byTiming == 0 && o1 != o2 ? 1 : byTiming;
			} else {
				return -1;
			}
		}

		/**
		 * Compare timing.
		 * 
		 * @param t1
		 *            - The time of first.
		 * @param t2
		 *            - The time of second.
		 * @return -1 if t1 is lower than t2, so the faster sorts first; 1 if t1 is
		 *         higher than t2; 0 if they're equal.
		 */
		private int compareTiming(long t1, long t2) {
			if (t1 < t2)
				return -1;
			else if (t1 == t2)
				return 0;
			else
				return 1;
		}

	}

}
