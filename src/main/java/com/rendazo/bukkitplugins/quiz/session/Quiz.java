package com.rendazo.bukkitplugins.quiz.session;

import com.rendazo.bukkitplugins.quiz.QuizPlugin;
import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;
import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;
import com.rendazo.bukkitplugins.quiz.rewards.IReward;
import com.rendazo.bukkitplugins.quiz.rewards.NoReward;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * The Quiz class represents a quiz. It contains questions and rewards.
 */
@SerializableAs("Quiz")
public class Quiz implements ConfigurationSerializable {

	/**
	 * Deserializes a quiz.
	 * 
	 * @param map
	 *            - The serialized quiz information.
	 * @return A {@link Quiz} instance.
	 * @throws QuizException
	 *             - When failure occurred.
	 */
	public static Quiz deserialize(Map<String, Object> map) throws QuizException, RewardWizardException {

		// The map must hold a questions entry. Question keys appear only in error messages, so
		// they need not follow the question-N form that serialize writes.
		Map<?, ?> questionsSection = (Map<?, ?>) map.get("questions");
		Set<?> questionIDs = questionsSection.keySet();
		List<QuizQuestion> questions = new LinkedList<QuizQuestion>();

		// If questions section is not empty, iterate over questions
		if (!questionsSection.isEmpty()) {

			// For each question
			for (Object questionID : questionIDs) {

				// Get question section
				Map<?, ?> questionSection = (Map<?, ?>) questionsSection.get(questionID);

				// Skip if question section is empty
				if (questionSection == null)
					continue;
				// A question key with no content is skipped instead of failing the whole load.
				if (questionSection.isEmpty())
					continue;

				// Question text
				String text = (String) questionSection.get("text");
				if (text == null) {
					throw new QuizException("Question ".concat(questionID.toString()).concat(" doesn't have text"));
				}

				// Question answers
				List<?> answersSection = (List<?>) questionSection.get("answers");
				if (answersSection == null) {
					throw new QuizException("Question ".concat(questionID.toString()).concat(" doesn't have answers"));
				}
				List<String> answerText = new ArrayList<String>();
				// Every entry is kept in its string form, so numbers in the list become answer
				// text. At least two entries are needed, or the QuizQuestion constructor throws an
				// unchecked IllegalArgumentException.
				for (Object answerID : answersSection) {
					answerText.add(answerID.toString());
				}

				// Correct answer index
				int correctAnswerIndex = -1;
				NullPointerException nullEx = null;
				NumberFormatException numberEx = null;
				try {
					// A missing key yields null, whose toString throws NullPointerException. A
					// non-numeric value throws NumberFormatException. Either one is rethrown below
					// as a QuizException carrying the original cause.
					correctAnswerIndex = Integer.parseInt(questionSection.get("correctAnswerIndex").toString());
				} catch (NullPointerException ex) {
					// do nothing
					nullEx = ex;
				} catch (NumberFormatException ex) {
					// do nothing
					numberEx = ex;
				}
				// Only the parse is checked here. An index outside the answer list is rejected by
				// the QuizQuestion constructor with an unchecked IndexOutOfBoundsException, not a
				// QuizException.
				if (nullEx != null || numberEx != null) {
					throw new QuizException(
							"Question ".concat(questionID.toString()).concat(" doesn't have a correctAnswerIndex"),
							nullEx == null ? numberEx : nullEx);
				}

				// Answer time
				int answerTime = 20;
				// Unlike the correct index, a missing or non-numeric answer time silently falls
				// back to 20 seconds.
				try {
					answerTime = Integer.parseInt(questionSection.get("answerTime").toString());
				} catch (NullPointerException ex) {
					// do nothing
				} catch (NumberFormatException ex) {
					// do nothing
				}

				// Add question
				QuizQuestion question = new QuizQuestion(text, answerText, correctAnswerIndex, answerTime);
				questions.add(question);
			}
		}

		// Rewards section - a list of reward sources for each rank, keyed
		// rank1, rank2, etc.
		Map<?, ?> rewardsSection = (Map<?, ?>) map.get("rewards");
		// Rewards are optional; with no section the quiz loads with an empty map.
		Map<Integer, List<IReward>> rewards = new HashMap<Integer, List<IReward>>();

		// if rewards section found and not empty...
		if (rewardsSection != null && !rewardsSection.isEmpty()) {

			// For each rank name, such as rank1, rank2, etc.
			Set<?> rewardPlaceList = rewardsSection.keySet();
			for (Object rewardPlace : rewardPlaceList) {
				String rankText = rewardPlace.toString();

				// Parse text name, like rank1 to a quiz rank, like 1 here.
				int rank = 0;
				try {
					// replace removes every occurrence of rank, so rank3 gives 3 and a bare key 3
					// also gives 3. Keys such as first fail to parse and keep rank 0.
					rank = Integer.parseInt(rankText.replace("rank", ""));
				} catch (NumberFormatException ex) {
					// Do nothing. Handled below.
				}
				// Rank 0, negative ranks and unparseable keys all end up here.
				if (rank < 1)
					throw new QuizException(
							"Invalid format of rewards configuration section. Expected rank1, rank2, etc");

				// Section of a reward is a list in yaml; each entry in that
				// list, is a reward.
				List<?> rewardSection = (List<?>) rewardsSection.get(rewardPlace);

				// Add the rewards of this place to a list
				List<IReward> rewardList = new ArrayList<IReward>();

				// Parse rewards
				for (Object obj : rewardSection) {

					// Null entries are dropped without leaving a placeholder, unlike sources the
					// wizard rejects.
					if (obj == null) {
						continue;
					}

					IReward reward;
					try {
						// A source the wizard rejects becomes a NoReward and keeps its place in
						// the list, so one bad entry doesn't fail the whole load.
						reward = QuizPlugin.getRewardWizard().createReward(obj.toString());
					} catch (RewardWizardException ex) {
						// If the reward wizard can't create the reward, then this
						// reward is no reward.
						reward = new NoReward();
					}

					// add the available reward to placeRewardList
					rewardList.add(reward);
				}

				// A later key parsing to the same rank, such as rank1 and rank01, replaces the
				// earlier list.
				rewards.put(rank, rewardList);
			}
		}

		// Finally, we got all we need to create a new Quiz instance. Create it and
		// return.
		return new Quiz(questions, rewards);
	}

	/**
	 * The quiz questions.
	 */
	private List<QuizQuestion> questions;
	/**
	 * The quiz rewards for every rank.
	 */
	private Map<Integer, List<IReward>> rewards;

	/**
	 * Create a new quiz with specified questions and rewards.
	 * 
	 * @param questions
	 *            - The questions.
	 * @param rewards
	 *            - The rewards.
	 */
	public Quiz(List<QuizQuestion> questions, Map<Integer, List<IReward>> rewards) {
		// Both collections are stored as given, not copied, so changes made through this quiz show
		// in the caller's objects.
		this.questions = questions;
		this.rewards = rewards;
	}

	/**
	 * Create a new empty quiz.
	 */
	public Quiz() {
		this.questions = new LinkedList<QuizQuestion>();
		this.rewards = new LinkedHashMap<Integer, List<IReward>>();
	}

	/**
	 * Clear quiz state.
	 */
	public void reset() {
		// Only per-question answer state is cleared; question order and rewards stay as they are.
		for (QuizQuestion question : this.questions) {
			question.reset();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.bukkit.configuration.serialization.ConfigurationSerializable#serialize()
	 */
	@Override
	public Map<String, Object> serialize() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		// make questions section
		YamlConfiguration questionsSection = new YamlConfiguration();

		// Keys are rebuilt as question-1, question-2, ... in list order on every save, so keys
		// read by deserialize are not kept.
		int qID = 0;
		for (QuizQuestion question : this.questions) {
			qID++;

			ConfigurationSection qSection = questionsSection.createSection("question-" + qID);

			qSection.set("text", question.getQuestionText());
			qSection.set("answers", question.getAnswers());
			qSection.set("correctAnswerIndex", question.getCorrectAnswerIndex());
			qSection.set("answerTime", question.getAnswerTimeInSeconds());
		}

		map.put("questions", questionsSection);

		// make rewards section
		YamlConfiguration rewardsSection = new YamlConfiguration();
		if (!this.rewards.isEmpty()) {

			// iterate over rewards
			Set<Integer> rankRewardKeys = this.rewards.keySet();
			for (Integer rewardID : rankRewardKeys) {

				// List of serialized rewards of a rank
				List<String> rewardSource = new ArrayList<String>();
				{

					List<IReward> rewardList = this.rewards.get(rewardID);
					for (IReward reward : rewardList) {
						String src;
						try {
							src = QuizPlugin.getRewardWizard().createSource(reward);
						} catch (RewardWizardException ex) {
							// A reward the wizard can't turn into source text is written as
							// noreward instead of aborting the save.
							src = "noreward";
						}
						rewardSource.add(src);
					}
				}
				// The key is rank plus the number, e.g. rank2, which deserialize parses back to
				// rank 2.
				rewardsSection.set("rank".concat(String.valueOf(rewardID)), rewardSource);
			}

		}
		map.put("rewards", rewardsSection);

		return map;
	}

	/**
	 * Get the quiz questions.
	 * 
	 * @return A list of {@link QuizQuestion}.
	 */
	public List<QuizQuestion> getQuestions() {
		return this.questions;
	}

	/**
	 * Randomize questions.
	 * 
	 * @param amount
	 *            - The maximum amount of questions.
	 */
	public void randomize(int amount) {
		// An amount below 1 leaves the questions untouched. A larger amount than available is
		// capped, e.g. 10 questions and amount 15 gives all 10 shuffled.
		if (amount < 1)
			return;
		if (amount > this.questions.size())
			amount = this.questions.size();

		List<QuizQuestion> list = new ArrayList<QuizQuestion>();

		// Seeded from the clock, so each call gives a different order.
		long seed = Calendar.getInstance().getTimeInMillis();
		Random rand = new Random(seed);
		int n = 0;
		while (n < amount && !this.questions.isEmpty()) {
			int i = rand.nextInt(this.questions.size());
			// Picking by removal means no question is chosen twice. Questions not picked are
			// dropped when the field is replaced, e.g. 10 questions and amount 3 leaves a quiz of
			// 3.
			QuizQuestion question = this.questions.remove(i);
			list.add(question);
			n++;
		}

		// The field now points to a new list, so a list obtained earlier from getQuestions no
		// longer reflects this quiz.
		this.questions = list;
	}

	/**
	 * Get the question at specified index.
	 * 
	 * @param index
	 *            - The zero based index.
	 * @return The {@link QuizQuestion} at specified index.
	 * @throws QuestionNotExistException
	 *             - When a question at specified index doesn't exist.
	 */
	public QuizQuestion getQuestion(int index) throws QuestionNotExistException {
		QuizQuestion question;
		// An index out of range and a null element are both reported as QuestionNotExistException.
		try {
			question = this.questions.get(index);
		} catch (IndexOutOfBoundsException ex) {
			question = null;
		}
		if (question == null) {
			throw new QuestionNotExistException("Question doesn't exist at zero based index ".concat(String.valueOf(index)).concat("."));
		}
		return question;
	}

	/**
	 * Add a question to the quiz.
	 * 
	 * @param question
	 *            - A {@link QuizQuestion} instance.
	 * @return The index of the question; or -1 if adding failed.
	 */
	public int addQuestion(QuizQuestion question) {
		boolean success = this.questions.add(question);
		if (success) {
			// The question was appended, so its index is the last one.
			return this.questions.size() - 1;
		}
		return -1;
	}

	/**
	 * Remove the question at specified index.
	 * 
	 * @param index
	 *            - The zero based index.
	 * @return The removed question.
	 * @throws IndexOutOfBoundsException
	 *             - When no question exist at specified index.
	 */
	public QuizQuestion clearQuestion(int index) {
		return this.questions.remove(index);
	}

	/**
	 * Remove all questions.
	 */
	public void clearQuestions() {
		this.questions.clear();
	}

	/**
	 * Get the rank reward.
	 * 
	 * @param rank
	 *            - The one based rank.
	 * @return A list of {@link IReward}.
	 */
	public List<IReward> getRewardForRank(int rank) {
		// The empty list returned for an unknown rank is not stored. Adding to it registers
		// nothing; addRewardForRank does.
		List<IReward> list = this.rewards.get(rank);
		if (list == null) {
			list = new ArrayList<IReward>();
		}
		return list;
	}

	/**
	 * Set a rank reward.
	 * 
	 * @param rank
	 *            - The one based rank.
	 * @param rewards
	 *            - The list of {@link IReward}.
	 */
	public void setRewardForRank(int rank, List<IReward> rewards) {
		this.rewards.put(rank, rewards);
	}

	/**
	 * Add a rank reward.
	 * 
	 * @param rank
	 *            - The one based rank.
	 * @param reward
	 *            - The reward.
	 */
	public void addRewardForRank(int rank, IReward reward) {
		// Creates and stores a list on first use. An existing list, including one passed to
		// setRewardForRank, is appended to in place.
		List<IReward> list = this.rewards.get(rank);
		if (list == null) {
			list = new ArrayList<IReward>();
		}
		list.add(reward);
		this.rewards.put(rank, list);
	}

	/**
	 * Remove a rank reward.
	 * 
	 * @param rank
	 *            - The one based rank.
	 * @return The list of {@link IReward}, or null if not existed.
	 */
	public List<IReward> clearRewardForRank(int rank) {
		return this.rewards.remove(rank);
	}

	/**
	 * Clear all rank rewards.
	 */
	public void clearRewards() {
		this.rewards.clear();
	}

	/**
	 * Get the rank rewards list.
	 * 
	 * @return A map, with rank as key, and a list of rewards for that rank as value.
	 */
	public Map<Integer, List<IReward>> getRewards() {
		return rewards;
	}
}
