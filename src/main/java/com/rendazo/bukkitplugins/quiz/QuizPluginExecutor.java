package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.BukkitPluginCommand;
import com.rendazo.bukkitplugins.BukkitPluginCommandArguments;
import com.rendazo.bukkitplugins.IBukkitPluginCommandExecutor;
import com.rendazo.bukkitplugins.exceptions.ArgumentFormatException;
import com.rendazo.bukkitplugins.exceptions.ArgumentIndexException;
import com.rendazo.bukkitplugins.quiz.exceptions.AbortTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.AnswerOutOfBoundsException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedAlreadyException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.LeaveTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.SessionAlreadyExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.SessionNotExistException;
import com.rendazo.bukkitplugins.quiz.session.Quiz;

import java.io.InputStream;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Routes each quiz subcommand to its handler by the command's unique label. Failures are reported
 * to the sender as chat messages instead of being thrown.
 */
public class QuizPluginExecutor implements IBukkitPluginCommandExecutor {

    private QuizPlugin plugin;

    /**
     * Each label has to equal a command's unique label, compared case-insensitively. UNKNOWN is
     * the bare "quiz" label, which is reached when no subcommand matched.
     */
    enum Action {
        START("quiz start"), //
        ABORT("quiz abort"), //
        JOIN("quiz join"), //
        LEAVE("quiz leave"), //
        ANSWER("quiz answer"), //
        LIST("quiz list"), //
        RELOAD("quiz reload"), //
        GENERATE("quiz generate"), //
        UNKNOWN("quiz");

        private String uniqueLabel;

        Action(String uniqueLabel) {
            this.uniqueLabel = uniqueLabel;
        }

        @Override
        public String toString() {
            return uniqueLabel;
        }
    }

    public QuizPluginExecutor(QuizPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCommand(CommandSender sender, BukkitPluginCommand command, String[] arguments) {
        // uses the command permission node
        Permission perm = Permission.fromNode(command.getPermission());
        // A permission node that maps to no Permission gives null. Such a command (the root
        // /quiz) is not refused; every subcommand has its own node and keeps its check.
        if (perm != null && !perm.has(sender)) {
            sender.sendMessage(ChatColor.RED + "You don't have permission for that command.");
            return;
        }

        // creates a contextual indexer delegator for the arguments
        // that allows you to use method shortcuts 'getInt', 'getString', 'get'
        // to get arguments
        BukkitPluginCommandArguments args = new BukkitPluginCommandArguments(arguments);

        // A label that matches none of the actions falls through every branch and sends nothing.
        if (command.getUniqueLabel().equalsIgnoreCase(Action.START.toString())) {
            start(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.ABORT.toString())) {
            abort(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.JOIN.toString())) {
            join(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.LEAVE.toString())) {
            leave(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.ANSWER.toString())) {
            answer(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.LIST.toString())) {
            list(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.RELOAD.toString())) {
            reload(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.GENERATE.toString())) {
            generate(sender, command, args);
        } else if (command.getUniqueLabel().equalsIgnoreCase(Action.UNKNOWN.toString())) {
            String triedCommand;
            try {
                // retrieve the first argument the player tried
                // this is the unknown command
                triedCommand = args.getString(0);
            }
            // catch the possible ArgumentIndexException that is thrown if
            // there is no argument
            catch (ArgumentIndexException e) {
                // Used when no argument was given, so the message still reads as a quoted value.
                triedCommand = " ";
            }
            sender.sendMessage("Uknown command '" + triedCommand
                    + "'. For more info type: /quiz ?");
        }
    }

    private void start(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {
        // if the command does not have enough or correct arguments

        String quizName = null;
        try {
            quizName = args.getString(0);
        } catch (ArgumentIndexException e) {
            sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected quiz name");
            sender.sendMessage(command.getUsage());
            return;
        }

        // use the ArgumentFormatException, if the parameter could not be
        // converted into an integer
        int disableAfterSeconds = 0;
        // Only a missing or non-integer value falls back to 0. Negative numbers are passed on
        // unchanged.
        try {
            disableAfterSeconds = args.getInt(1);
        } catch (ArgumentIndexException e) {
            // No amount given. that's ok
            disableAfterSeconds = 0;
        } catch (ArgumentFormatException e) {
            // A string was given, instead of integer. the quiz should not have
            // a time limit.
            disableAfterSeconds = 0;
        }

        int randomQuestionAmount = 0;
        try {
            randomQuestionAmount = args.getInt(2);
        } catch (ArgumentIndexException e) {
            // No amount given. that's ok
            randomQuestionAmount = 0;
        } catch (ArgumentFormatException e) {
            // A string was given, instead of integer. no random question
            // amount is used.
            randomQuestionAmount = 0;
        }
        // Permission is per quiz: the START node plus "." plus the quiz name. The ".*" child
        // grants every quiz.
        String permission = Permission.START.toString() + "." + quizName;
        if (!sender.hasPermission(Permission.START.toString() + ".*")
                && !sender.hasPermission(permission)) {
            sender.sendMessage(ChatColor.RED + "You don't have permission: " + permission);
            return;
        }
        // The session is keyed by the sender's name. That name is what players later pass to join.
        try {
            // executor of the command
            plugin.sessionStart(sender.getName(), quizName, disableAfterSeconds, randomQuestionAmount);
        } catch (QuizNotExistException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        } catch (SessionAlreadyExistException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        }
    }

    private void abort(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {
        try {
            // executor of the command
            plugin.sessionAbort(sender.getName());
            // Sent only when sessionAbort returned without throwing.
            sender.sendMessage(ChatColor.AQUA + "You aborted the quiz.");
        } catch (SessionNotExistException e) {
            sender.sendMessage(ChatColor.RED + "You are not hosting any sessions.");
        } catch (AbortTooLateException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        }
    }

    private void join(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {

        // check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command must be executed by a player, in game.");
            return;
        }
        Player player = (Player) sender;

        // get the host name parameter
        String id;
        try {
            // This must be the name of the sender who started the session.
            id = args.getString(0);
        }
        // catch the possible ArgumentIndexException that is thrown if
        // there is no argument at the given index
        catch (ArgumentIndexException e) {
            sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected quiz host name.");
            sender.sendMessage(command.getUsage());
            return;
        }

        try {
            plugin.sessionJoin(player, id);
        } catch (JoinedAlreadyException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        } catch (JoinedTooLateException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        } catch (SessionNotExistException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        }
    }

    private void leave(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {

        // check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command must be executed by a player, in game.");
            return;
        }

        Player player = (Player) sender;

        try {
            plugin.sessionLeave(player);

        }

        catch (LeaveTooLateException e1) {
            sender.sendMessage(ChatColor.RED + "Sorry, it is too late to leave.");

        } catch (SessionNotExistException e1) {
            sender.sendMessage(ChatColor.RED + "You are not in a quiz.");
        }
    }

    private void answer(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {



        // check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command must be executed by a player, in game.");
            return;
        }

        Player player = (Player) sender;

        // get the integer parameter
        int answer;
        try {
            // The number is not range-checked here. The plugin throws AnswerOutOfBoundsException
            // when it is out of range.
            answer = args.getInt(0);
        }
        // catch the possible ArgumentIndexException that is thrown if
        // there is no argument
        catch (ArgumentIndexException e) {
            sender.sendMessage(ChatColor.RED + "Expected the list number of an answer.");
            return;
        }
        // use the ArgumentFormatException, if the parameter could not be
        // converted into an integer
        catch (ArgumentFormatException e) {
            sender.sendMessage(ChatColor.RED + "Expected the list number of the answer.");
            return;
        }

        try {
            plugin.sessionQuestionAnswer(player, answer, false);
        }

        catch (AnswerOutOfBoundsException e1) {
            sender.sendMessage(ChatColor.RED + "Answer " + answer
                    + " doesn't exist. Try again!");
        } catch (QuestionNotExistException e1) {
            sender.sendMessage(ChatColor.RED + "No question asked.");
        } catch (SessionNotExistException e1) {
            sender.sendMessage(ChatColor.RED + "You are not in a quiz.");
        }
        return;
    }

    private void list(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {

        // get the integer parameter
        int page;
        try {
            // get first argument
            page = args.getInt(0);
        }
        // if there is no argument
        catch (ArgumentIndexException e) {
            // Both missing and non-numeric input show the first page.
            page = 1;// go to first page then
        }
        // if the argument was not an integer
        catch (ArgumentFormatException e) {
            page = 1;// go to first page then
        }

        Set<String> quizNames = plugin.getQuizNames();

        // paged view using maxPerPage entries
        int maxPerPage = 10;
        int totalItems = quizNames.size();
        // Worked numbers: 25 names give 3 pages, 10 names give 1. 0 names give 1 page, which
        // shows only the header and the hint.
        int totalPages = Math.max(1, (totalItems + maxPerPage - 1) / maxPerPage);

        // if the page parameter was bigger than the exising number of pages
        if (page < 1 || page > totalPages) {
            sender.sendMessage(ChatColor.RED + "Page " + String.valueOf(page) + " doesn't exist.");
        } else {
            // convert that set to an array
            String[] quizNamesArray = quizNames.toArray(new String[totalItems]);

            // display as sender
            sender.sendMessage(ChatColor.AQUA + "Quiz list (" + page + "/" + totalPages + "):");
            // Page 2 starts at index 10 and is shown as entries 11 to 20, because numbering runs
            // on across pages.
            int startIndex = (page - 1) * maxPerPage;

            // The length bound stops the last page early when it has fewer than maxPerPage names.
            for (int i = startIndex; i < startIndex + maxPerPage && i < quizNamesArray.length; i++) {
                // display quiz names
                sender.sendMessage(ChatColor.DARK_AQUA + String.valueOf(i + 1) + ". "
                        + ChatColor.WHITE + quizNamesArray[i]);
            }
            sender.sendMessage(ChatColor.DARK_AQUA
                    + "You can also start a quiz with randomly chosen questions. For more help, type " + ChatColor.WHITE + "/quiz random ?");
        }
    }

    private void reload(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {

        // Takes no arguments. Any given are ignored.
        plugin.reloadQuizConfig();
        sender.sendMessage(ChatColor.DARK_AQUA + "Quiz configuration reloaded.");
    }

    private void generate(CommandSender sender, BukkitPluginCommand command,
            BukkitPluginCommandArguments args) {

        // if the command does not have enough arguments this will
        // throw an exception of type ArgumentIndexException
        String name;
        try {
            name = args.getString(0);
        } catch (ArgumentIndexException e) {
            sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Expected quiz name.");
            return;
        }
        Quiz quiz = null;
        // create an instance of an example quiz
        InputStream defConfigStream = plugin.getResource("example-config.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // A value under "quizzes.example" that is not a Quiz fails the cast and is caught
            // here. A missing path leaves quiz null instead.
            try {
                quiz = (Quiz) defConfig.get("quizzes.example");
            } catch (Exception e) {
                sender.sendMessage(ChatColor.RED + "Sorry, couldn't find example quiz file");
                return;
            }
        }
        if (quiz != null) {
            // The example content is stored under the name the sender chose, not under "example".
            plugin.saveQuiz(name, quiz);
            sender.sendMessage(ChatColor.GREEN + "Example quiz generated in the config file");
        } else {
            sender.sendMessage(ChatColor.RED + "Example quiz was not generated");
        }
    }
}
