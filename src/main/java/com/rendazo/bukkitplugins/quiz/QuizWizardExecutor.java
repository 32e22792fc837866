/*
 * Runs the in-game quiz-building commands. It maps the command's permission node to a Permission
 * and checks the sender, then compares the command's unique label with each Action label. It
 * parses the positional arguments and passes each step to the plugin's wizard, keyed by the
 * sender's name. Most failures, whether a missing argument, a badly formatted one or a wizard
 * exception, end with one red message and stop the branch. Success messages lead the user from
 * create to add question, add answer, set the correct answer and answer time, add rewards and
 * save.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.BukkitPluginCommand;
import com.rendazo.bukkitplugins.BukkitPluginCommandArguments;
import com.rendazo.bukkitplugins.IBukkitPluginCommandExecutor;
import com.rendazo.bukkitplugins.exceptions.ArgumentFormatException;
import com.rendazo.bukkitplugins.exceptions.ArgumentIndexException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizWizardException;
import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;
import com.rendazo.bukkitplugins.quiz.rewards.IReward;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class QuizWizardExecutor implements IBukkitPluginCommandExecutor {
	
	/**
	 * Each constant holds the label that is compared, ignoring case, with
	 * command.getUniqueLabel(). toString returns that label, so constants can be joined straight
	 * into help text, where "/" + label shows, for example, "//quiz save".
	 */
	enum Action {
		CREATE_QUIZ("/quiz create"),
		ADD_QUESTION("/quiz addquestion"),
		ADD_ANSWER("/quiz addanswer"),
		SET_CORRECT_ANSWER("/quiz setcorrectanswer"),
		SET_ANSWER_TIME("/quiz setanswertime"),
		SAVE_QUIZ("/quiz save"),
		DELETE_QUIZ("/quiz delete"),
		INFO("/quiz info"),
		ADD_REWARD("/quiz addreward"),
		
		/**
		 * Matches the bare "/quiz" label, whose branch echoes the first argument back as an
		 * unknown subcommand.
		 */
		UNKNOWN("/quiz");
		
		private String uniqueLabel;
		private Action(String uniqueLabel) {
			this.uniqueLabel = uniqueLabel;
		}
		
		@Override
		public String toString() {
			return uniqueLabel;
		}
	}
	
	/**
	 * Supplies the wizard through getWizard() on every call, and handles deletion by name
	 * directly.
	 */
	private QuizPlugin plugin;
	
	public QuizWizardExecutor(QuizPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Executes a quiz wizard command, if the sender has permission for it.
	 * 
	 * @param sender The sender that executes the command
	 * @param command The command, given by the sender
	 * @param arguments The arguments belonging to the command
	 */
	@Override
	public void onCommand(CommandSender sender, BukkitPluginCommand command, String[] arguments) {
		// A node that maps to no Permission gives null, which leads to the same permission-denied
		// reply as a failed check.
		Permission perm = Permission.fromNode(command.getPermission());
		if(perm != null && perm.has(sender)) {
			// Wraps the raw array once; each branch reads its own positions from it, and any
			// absent position throws ArgumentIndexException.
			BukkitPluginCommandArguments args = new BukkitPluginCommandArguments(arguments);
			// The branches form one else-if chain, so only the first matching label runs. A label
			// that matches none of them does nothing and sends no reply.
			if(command.getUniqueLabel().equalsIgnoreCase(Action.CREATE_QUIZ.toString())) {
				// get quiz name
				String quizName;
				try {
					quizName = args.getString(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected quiz name.");
					sender.sendMessage(command.getUsage());
					return;
				}
				
				// create quiz
				try {
					// The wizard's exception message is shown to the sender unchanged. The hint
					// messages below are sent only once creation has succeeded.
					plugin.getWizard().createQuiz(sender.getName(), quizName);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Wizard started for quiz " + ChatColor.WHITE + quizName + ChatColor.LIGHT_PURPLE + ".");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Start by adding a question to this quiz.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Use command " + ChatColor.WHITE + "/" + Action.ADD_QUESTION);
				sender.sendMessage(ChatColor.DARK_PURPLE + "Use command " + ChatColor.WHITE + "/" + Action.ADD_REWARD + ChatColor.DARK_PURPLE + " to add rewards, per rank.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "When you are done. Use command " + ChatColor.WHITE + "/" + Action.SAVE_QUIZ);
				
			} else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.ADD_QUESTION.toString())) {
				// get question text
				String message;
				try {
					message = args.getMessage(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected question text.");
					sender.sendMessage(command.getUsage());
					return;
				}
				
				// add question
				int index;
				try {
					// The wizard returns a zero-based position that is shown one-based. For
					// example, 0 is displayed as "Question 1".
					index = plugin.getWizard().addQuestion(sender.getName(), message);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Question " + ChatColor.WHITE + (index + 1) + ChatColor.LIGHT_PURPLE + " added.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Now start adding answers to this question.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Use command " + ChatColor.WHITE + "/" + Action.ADD_ANSWER);
				sender.sendMessage(ChatColor.DARK_PURPLE + "Also define how many seconds the players get to answer this question.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Use command " + ChatColor.WHITE + "/" + Action.SET_ANSWER_TIME);
				
			} else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.ADD_ANSWER.toString())) {
				// get answer text
				String message;
				try {
					message = args.getMessage(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected answer text.");
					sender.sendMessage(command.getUsage());
					return;
				}
				
				// add answer
				int index;
				try {
					// As with questions, the returned zero-based index is shown plus one.
					index = plugin.getWizard().addAnswer(sender.getName(), message);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Answer " + ChatColor.WHITE + (index + 1) + ChatColor.LIGHT_PURPLE + " added.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "When you're done adding answers. Define which answer is the correct one.");
				sender.sendMessage(ChatColor.DARK_PURPLE + "Use command " + ChatColor.WHITE + "/" + Action.SET_CORRECT_ANSWER);
			} else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.SET_CORRECT_ANSWER.toString())) {
				// get answer number argument
				int correctAnswer;
				try {
					// The user types a one-based answer number, and the ArgumentFormatException
					// branch catches input that is not a number.
					correctAnswer = args.getInt(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected number of the correct answer.");
					sender.sendMessage(command.getUsage());
					return;
				} catch (ArgumentFormatException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect argument format. Expected number of the correct answer.");
					sender.sendMessage(command.getUsage());
					return;
				}
				
				// set correct answer index
				try {
					// Converts to a zero-based index: "/quiz setcorrectanswer 2" passes 1. No
					// range check happens here, so 0 or a negative number reaches the wizard as -1
					// or lower.
					plugin.getWizard().setCorrectAnswerIndex(sender.getName(), correctAnswer - 1);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				// Echoes the number as the user typed it, not the index that was stored.
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Correct answer set to answer " + ChatColor.WHITE + String.valueOf(correctAnswer) + ChatColor.LIGHT_PURPLE + ".");
				
			}  else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.SET_ANSWER_TIME.toString())) {
				// get answer time in seconds
				int seconds;
				try {
					seconds = args.getInt(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected the amount of seconds players get to answer the question.");
					sender.sendMessage(command.getUsage());
					return;
				} catch (ArgumentFormatException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect argument format. Expected the amount of seconds players get to answer the question.");
					sender.sendMessage(command.getUsage());
					return;
				}
				
				// set answer time in seconds
				try {
					// Seconds are passed on unchanged, with no lower or upper bound checked in
					// this method.
					plugin.getWizard().setAnswerTimeInSeconds(sender.getName(), seconds);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Answer time set to " + ChatColor.WHITE + seconds + ChatColor.LIGHT_PURPLE + " seconds.");
			}  else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.SAVE_QUIZ.toString())) {
				// save quiz
				try {
					plugin.getWizard().saveQuiz(sender.getName());
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Quiz saved!");
			} else 
			if(command.getUniqueLabel().equalsIgnoreCase(Action.DELETE_QUIZ.toString())) {
				// (optional) get quiz name
				String quizName = null;
				// The quiz name is optional. A missing argument leaves null, which selects
				// deleting the sender's in-progress quiz.
				try {
					quizName = args.getString(0);
				} catch(ArgumentIndexException e) {
					quizName = null;
				}
				
				// The null path goes through the wizard by sender name and relays its errors. The
				// named path calls plugin.deleteQuiz with no exception handling here and always
				// confirms afterwards.
				if(quizName == null) {
					// delete quiz you were working on
					try {
						plugin.getWizard().deleteQuiz(sender.getName());
					} catch (QuizWizardException e) {
						sender.sendMessage(ChatColor.RED + e.getMessage());
						return;
					}
					
					// tell player the quiz was deleted
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "Deleted the quiz you were working on.");
				} else {
					// delete quiz with given name
					plugin.deleteQuiz(quizName);
					
					// tell player the quiz was deleted
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "Deleted quiz " + ChatColor.WHITE + quizName + ChatColor.LIGHT_PURPLE + ".");
				}
			} else
			if(command.getUniqueLabel().equalsIgnoreCase(Action.INFO.toString())) {

				List<String> messages;
				
				// (optional) get question number
				int questionIndex = -1;
				// -1 is the sentinel for "no question number": a missing or non-numeric argument
				// gives quiz-wide info. A literal -1 also selects quiz info, and 0 reaches
				// getQuestionInfo as index -1.
				try {
					questionIndex = args.getInt(0);
				} catch (ArgumentFormatException e) {
					questionIndex = -1;
				} catch (ArgumentIndexException e) {
					questionIndex = -1;
				}

				// check where to get information from
				if(questionIndex != -1) {
					// get question info
					try {
						// Converts the one-based number to an index, so "/quiz info 3" asks for
						// the question at index 2.
						messages = plugin.getWizard().getQuestionInfo(sender.getName(), questionIndex - 1, ChatColor.LIGHT_PURPLE, ChatColor.AQUA, ChatColor.GOLD);
					} catch(QuizWizardException e) {
						sender.sendMessage(ChatColor.RED + e.getMessage());
						return;
					}
				} else {
					// get quiz info
					try {
						messages = plugin.getWizard().getQuizInfo(sender.getName(), ChatColor.LIGHT_PURPLE, ChatColor.AQUA, ChatColor.GOLD);
					} catch(QuizWizardException e) {
						sender.sendMessage(ChatColor.RED + e.getMessage());
						return;
					}
				}
				
				// Sends every line in the order the wizard returned it, then closes with a
				// separator line.
				for(String message : messages) {
					sender.sendMessage(message);
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "------------------------------");
		    } else
		    if(command.getUniqueLabel().equalsIgnoreCase(Action.ADD_REWARD.toString())) {
		    	// get rank
		    	int rank;
		    	try {
		    		// Unlike answer and question numbers, the rank is passed to addReward exactly
		    		// as typed, without subtracting one.
		    		rank = args.getInt(0);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected rank number.");
					sender.sendMessage(command.getUsage());
					return;
				} catch (ArgumentFormatException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect argument format. Expected rank number.");
					sender.sendMessage(command.getUsage());
					return;
				}
		    	
		    	// get reward type
		    	String type;
		    	try {
		    		type = args.getString(1);
				} catch (ArgumentIndexException e) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected reward type.");
					sender.sendMessage(command.getUsage());
					return;
				}
		    	
		    	// create reward
		    	IReward reward;
		    	try {
					// Gives the reward wizard everything after the rank and type. For example,
					// arguments ["1","t","a","b"] give type "t" and pass ["a","b"]. The reward is
					// built before the rank is attached, so if addReward fails, the built reward
					// is simply dropped.
					reward = QuizPlugin.getRewardWizard().onCommand(sender, type, subtractArguments(args.getArguments(), 2));
				} catch (RewardWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
		    	
		    	// add reward to the list of rewards for the given rank
		    	try {
					// Only reached once a reward exists, so the confirmation below can always call
					// reward.getDescription().
					plugin.getWizard().addReward(sender.getName(), rank, reward);
				} catch (QuizWizardException e) {
					sender.sendMessage(ChatColor.RED + e.getMessage());
					return;
				}
		    	
		    	sender.sendMessage(ChatColor.WHITE + reward.getDescription() + ChatColor.LIGHT_PURPLE + " added to the list of rewards for rank " + ChatColor.WHITE + String.valueOf(rank) + ChatColor.LIGHT_PURPLE + ".");
		    	
		    } else
		    if(command.getUniqueLabel().equalsIgnoreCase(Action.UNKNOWN.toString())) {
		    	String triedCommand;
		    	try {
		    		// With no argument, the reply shows a single space between the quotes.
		    		triedCommand = args.getString(0);
				} catch (ArgumentIndexException e) {
					 triedCommand = " ";
				}
		    	sender.sendMessage("Uknown command '" + triedCommand + "'. For more info type: //quiz ?");
		    }
			
		}
		else {
			sender.sendMessage(ChatColor.RED + "You don't have permission for that command.");
		}
		return;
	}

	/**
	 * Copies arguments[fromIndex] through the last element into a new array of length
	 * arguments.length - fromIndex. For example, 4 elements from index 2 give 2 elements, and
	 * fromIndex equal to the length gives an empty array. A fromIndex larger than the length makes
	 * new String[...] throw NegativeArraySizeException.
	 */
	private String[] subtractArguments(String[] arguments, int fromIndex) {
		String[] result = new String[arguments.length - fromIndex];
		int resultIndex = 0;
		for(int i = fromIndex; i < arguments.length; i++) {
			result[resultIndex] = arguments[i];
			resultIndex++;
		}
		return result;
	}

}
