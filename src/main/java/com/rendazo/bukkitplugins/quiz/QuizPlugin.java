/*
 * Bukkit plugin entry point that wires quiz commands, storage and live sessions together. On
 * enable it registers a player command tree and a wizard command tree, each routed to its own
 * executor. It then sets up the reward factories, the wizard, the session listener and the
 * config-backed quiz store, and loads the quizzes. Session methods look sessions up through the
 * listener and delegate to QuizSession, turning a missing quiz or session into a checked exception
 * for the executors. Storage methods write through QuizConfig and save the file right away.
 */
package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.BukkitPluginCommand;
import com.rendazo.bukkitplugins.BukkitPluginCommandManager;
import com.rendazo.bukkitplugins.IBukkitPluginCommandExecutor;
import com.rendazo.bukkitplugins.exceptions.PluginException;
import com.rendazo.bukkitplugins.quiz.exceptions.AbortTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.AnswerOutOfBoundsException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedAlreadyException;
import com.rendazo.bukkitplugins.quiz.exceptions.JoinedTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.LeaveTooLateException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuestionNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;
import com.rendazo.bukkitplugins.quiz.exceptions.QuizNotExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.SessionAlreadyExistException;
import com.rendazo.bukkitplugins.quiz.exceptions.SessionNotExistException;
import com.rendazo.bukkitplugins.quiz.rewards.ItemRewardFactory;
import com.rendazo.bukkitplugins.quiz.rewards.MoneyRewardFactory;
import com.rendazo.bukkitplugins.quiz.session.Quiz;
import com.rendazo.bukkitplugins.quiz.session.QuizQuestion;
import com.rendazo.bukkitplugins.quiz.session.QuizSession;

import java.util.ArrayList;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class QuizPlugin extends JavaPlugin {
    
    /**
     * Held statically so any class can reach it through getRewardWizard. This class only gives it
     * factories in onEnable, so it has none of them before a successful enable.
     */
    private static QuizRewardWizard rewardWizard = new QuizRewardWizard();
    private static Logger logger = Logger.getLogger(QuizPlugin.class.getName());
    
    static {
        // Runs once when the class loads, before onEnable, so that Quiz objects stored under the
        // "Quiz" alias can be written by setQuiz and read back as Quiz by getQuiz.
        ConfigurationSerialization.registerClass(Quiz.class, "Quiz");
    }
    
    public static QuizRewardWizard getRewardWizard() { 
        return rewardWizard;
    }
    
    /**
     * Prefixes each message with the plugin name from the description, so info("disabled") logs
     * "[<name>] disabled"; String.valueOf turns a null message into "null".
     */
    public void info(Object message) {
        logger.info("["+this.getDescription().getName()+"] "+String.valueOf(message));
    }
    public void warning(Object message) {
        logger.warning("["+this.getDescription().getName()+"] "+String.valueOf(message));
    }
    public void severe(Object message) {
        logger.severe("["+this.getDescription().getName()+"] "+String.valueOf(message));
    }
    
    /**
     * These fields are set in onEnable and stay null until then, or for good if command
     * registration fails, so the session and storage methods need a successful enable first.
     */
    private QuizConfig quizzes;
    private QuizSessionListener listener;
    private QuizWizard wizard;
    
    @Override
    public void onDisable() {
        info("disabled");
    }
    
    @Override
    public void onEnable() {
        BukkitPluginCommandManager mgr = new BukkitPluginCommandManager(this);
        // Both command trees are registered before anything else. If either fails, the plugin
        // disables itself and returns, skipping the reward, wizard, listener and config setup.
        try {
            mgr.addCommand(initializeCommand(getCommand("quiz")));
            // The wizard root is the command named "/quiz", so players type it as //quiz.
            mgr.addCommand(initializeWizardCommand(getCommand("/quiz")));
        } catch (PluginException e) {
            severe(e.getMessage());
            severe("Plugin was not enabled");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        rewardWizard.setFactory("itemstack", new ItemRewardFactory());
        rewardWizard.setFactory("money", new MoneyRewardFactory(this));
        
        this.wizard = new QuizWizard(this);
        listener = new QuizSessionListener(this);
        // The config wrapper must exist before reloadQuizConfig runs, because that method reads it
        // straight away.
        quizzes = new QuizConfig(this);
        reloadQuizConfig();
        
        
        info("version " + getDescription().getVersion() + " enabled");
    }
    
    public QuizWizard getWizard() {
        return this.wizard;
    }
    
    public Set<String> getQuizNames() {
        return quizzes.getQuizNames();
    }
    
    public Quiz loadQuiz(String name) {
        return quizzes.getQuiz(name);
    }
    
    /**
     * Saves to disk only when putting the quiz into the section succeeded; on any exception the
     * stack trace is printed and the file is left as it was.
     */
    public void saveQuiz(String name, Quiz quiz) {
        try {
            quizzes.setQuiz(name, quiz);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        quizzes.save();
    }
    
    public void deleteQuiz(String name) {
        try {
            // Setting the key to null removes the quiz from the section, and the file is then
            // saved just as in saveQuiz.
            quizzes.setQuiz(name, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        quizzes.save();
    }
    
    public void reloadQuizConfig() {
        // Names are read before the reload, so the comparison below can report the quizzes that
        // appeared since the previous load.
        final Set<String> oldNames = quizzes.getQuizNames();
        try {
            quizzes.reload();            
        } catch (QuizException e) {
            e.printStackTrace();
            return;
        }
        // Writes the freshly reloaded config back to the file before the names are read again.
        quizzes.save();
        final Set<String> currentNames = quizzes.getQuizNames();
        final Set<String> newNames = quizzes.findNewQuizNames(oldNames, currentNames);
        

        info("Quizzes found: "+currentNames.size());
        // Picks the log wording by count: 0 gives "Found no new quizzes" and 3 gives "Found 3 new
        // quizzes:". Each new name is then listed on its own line.
        switch (newNames.size()) {
        case 0:
        	info("Found no new quizzes");    		
        	break;
        case 1:
        	info("Found 1 new quiz:");
            break;
        default:
        	info("Found "+newNames.size()+" new quizzes:");
        	break;
        }
        for (String name : newNames) {
            info("  - " + name);
        }
    }
    
    private BukkitPluginCommand initializeWizardCommand(Command cmd) {
        
        // One executor instance serves the root and every wizard subcommand.
        IBukkitPluginCommandExecutor executor = new QuizWizardExecutor(this);
        String label = cmd.getLabel();
        
        // Root of the wizard tree. Every node in this tree, the root included, requires the WIZARD
        // node, and each subcommand's usage string is built from the actual label.
        BukkitPluginCommand result = new BukkitPluginCommand(
                executor, 
                label,
                cmd.getAliases(),
                "//quiz ?",
                "To get more info about this command, type //quiz ?", 
                Permission.WIZARD.toString());
        
        BukkitPluginCommand create = new BukkitPluginCommand(
                executor,
                "create",
                null,
                "/"+label+" create <id>",
                "Create a quiz",
                Permission.WIZARD.toString());
        
        ArrayList<String> aliases = new ArrayList<String>();
        aliases.add("addq");
        BukkitPluginCommand addq = new BukkitPluginCommand(
                executor,
                "addquestion",
                aliases,
                "/"+label+" addq <question text>",
                "Add a question to the created quiz",
                Permission.WIZARD.toString());
        
        // Each subcommand gets a new list, so adding to it cannot alter the aliases already handed
        // to an earlier command.
        aliases = new ArrayList<String>();
        aliases.add("adda");
        BukkitPluginCommand adda = new BukkitPluginCommand(
                executor,
                "addanswer",
                aliases,
                "/"+label+" adda <answer text>",
                "Add an answer to the last added question",
                Permission.WIZARD.toString());
        
        aliases = new ArrayList<String>();
        aliases.add("setcorrect");
        BukkitPluginCommand setcorrect = new BukkitPluginCommand(
                executor,
                "setcorrectanswer",
                aliases,
                "/"+label+" setcorrect <answer number>",
                "Set the number of the correct answer",
                Permission.WIZARD.toString());

        aliases = new ArrayList<String>();
        aliases.add("settime");
        BukkitPluginCommand settime = new BukkitPluginCommand(
                executor,
                "setanswertime",
                aliases,
                "/"+label+" settime <seconds>",
                "Set the amount of seconds that players have to answer this question",
                Permission.WIZARD.toString());
        
        aliases = new ArrayList<String>();
        aliases.add("addr");
        BukkitPluginCommand addr = new BukkitPluginCommand(
                executor,
                "addreward",
                aliases,
                "/"+label+" addr <rank> <reward type> ...",
                "Add a reward for the defined rank. Arguments depend on reward type.",
                Permission.WIZARD.toString());
        
        BukkitPluginCommand save = new BukkitPluginCommand(
                executor,
                "save",
                null,
                "/"+label+" save",
                "Save the quiz",
                Permission.WIZARD.toString());
        
        BukkitPluginCommand delete = new BukkitPluginCommand(
                executor,
                "delete",
                null,
                "/"+label+" delete [id]",
                "Delete the quiz you are working on. Or define the quiz name to delete some other quiz.",
                Permission.WIZARD.toString());
        
        BukkitPluginCommand info = new BukkitPluginCommand(
                executor,
                "info",
                null,
                "/"+label+" info",
                "Get info about the quiz you are working on",
                Permission.WIZARD.toString());
        
        // add command hierarchy
        result.addNested(create);
        result.addNested(addq);
        result.addNested(adda);
        result.addNested(setcorrect);
        result.addNested(settime);
        result.addNested(addr);
        result.addNested(save);
        result.addNested(delete);
        result.addNested(info);
        
        return result;
    }
    
    private BukkitPluginCommand initializeCommand(Command cmd) {
        
        // Follows the same single-executor pattern as the wizard tree, with each subcommand
        // carrying the node of its matching Permission constant.
        IBukkitPluginCommandExecutor executor = new QuizPluginExecutor(this);
        String label = cmd.getLabel();
        
        // The root uses the literal node "quiz" rather than a Permission constant.
        BukkitPluginCommand result = new BukkitPluginCommand(
                executor, 
                label,
                cmd.getAliases(),
                "/quiz ?",
                "To get more info about this command, type /quiz ?", 
                "quiz");
        
        ArrayList<String> aliases;
        
        
        aliases = new ArrayList<String>();
        aliases.add("s");
        BukkitPluginCommand start = new BukkitPluginCommand(
                executor, 
                "start", 
                aliases, 
                "/"+label+" start <id> [seconds to join] [random question amount]",
                "Start the specified quiz",
                Permission.START.toString());
        
        BukkitPluginCommand abort = new BukkitPluginCommand(
                executor,
                "abort",
                null,
                "/"+label+" abort",
                "Abort a quiz before it has started",
                Permission.ABORT.toString());
        
        aliases = new ArrayList<String>();
        aliases.add("j");
        BukkitPluginCommand join = new BukkitPluginCommand(
                executor,
                "join",
                aliases,
                "/"+label+" join <id>",
                "Join the specified quiz",
                Permission.JOIN.toString());
        
        // Leave is gated by the same node as join. Since JOIN and ANSWER both resolve to
        // "quiz.nojoin", join, leave and answer all share one node string.
        BukkitPluginCommand leave = new BukkitPluginCommand(
                executor,
                "leave",
                null,
                "/"+label+" leave",
                "Leave a quiz before it has started",
                Permission.JOIN.toString());
        
        aliases = new ArrayList<String>();
        aliases.add("a");
        BukkitPluginCommand answer = new BukkitPluginCommand(
                executor,
                "answer",
                aliases,
                "/"+label+" answer <index>",
                "Answer a question",
                Permission.ANSWER.toString());
        
        BukkitPluginCommand list = new BukkitPluginCommand(
                executor,
                "list",
                null,
                "/"+label+" list [page]",
                "List all quizzes",
                Permission.LIST.toString());
        
        BukkitPluginCommand reload = new BukkitPluginCommand(
                executor,
                "reload",
                null,
                "/"+label+" reload",
                "Reload the configuration file",
                Permission.RELOAD.toString());
        
        BukkitPluginCommand generate = new BukkitPluginCommand(
                executor,
                "generate",
                null,
                "/"+label+" generate <quiz name> ",
                "Generate a default quiz",
                Permission.GENERATE.toString());
        
        
        // add command hierarchy
        result.addNested(start);
        result.addNested(abort);
        result.addNested(join);
        result.addNested(leave);
        result.addNested(answer);
        result.addNested(list);
        result.addNested(reload);
        result.addNested(generate);
        
        return result;
    }
    
    /**
     * Validates in order: the quiz must exist, then no session may already use sessionId. Only
     * after both checks pass is a session built and started, so a failed check creates nothing.
     */
    public void sessionStart(String sessionId, String quizName, int disableAfterSeconds, int questionAmount) throws QuizNotExistException, SessionAlreadyExistException {
        Quiz quiz = quizzes.getQuiz(quizName);
        if(quiz == null) {
            throw new QuizNotExistException("Quiz '"+quizName+"' does not exist.", quizName);
        }
        
        QuizSession session = listener.getSessionById(sessionId);
        
        if(session != null) {
            throw new SessionAlreadyExistException(sessionId);
        }
        
        // Applies the requested question amount to a copy of the loaded quiz before the session
        // is built from it, so the stored quiz keeps all its questions.
        quiz = new Quiz(new ArrayList<QuizQuestion>(quiz.getQuestions()), quiz.getRewards());
        // Only the question list was copied above; the rewards of the stored quiz are handed to
        // the copy as the same object.
        quiz.randomize(questionAmount);
        
        session = new QuizSession(sessionId, quizName, quiz, this);
        // The session is attached to the listener before it starts, and the listener is where the
        // other session methods look sessions up.
        session.addListener(listener);
        
        // Join times below 1 fall back to 30 seconds, so 0 or -5 give 30 while 45 stays 45.
        int sec = disableAfterSeconds < 1 ? 30 : disableAfterSeconds;
        
        session.start(sec);
    }
    
    /**
     * Fails with SessionNotExistException when no session has that id; timing rules such as
     * aborting too late are left to QuizSession.abort.
     */
    public void sessionAbort(String sessionId) throws SessionNotExistException, AbortTooLateException {
        QuizSession session = listener.getSessionById(sessionId);
        if(session == null) {
            throw new SessionNotExistException("Session '"+sessionId+"' doesn't exist", sessionId);
        }
        
        session.abort();
    }

    /**
     * Finds the session by its id, unlike leave and answer, which find it from the player's
     * membership.
     */
    public void sessionJoin(Player player, String sessionId) throws SessionNotExistException, JoinedTooLateException, JoinedAlreadyException {
        QuizSession session = listener.getSessionById(sessionId);
        if(session == null) {
            throw new SessionNotExistException("Session '"+sessionId+"' doesn't exist", sessionId);
        }
        session.playerJoin(player);
    }

    public void sessionLeave(Player player) throws SessionNotExistException, LeaveTooLateException {
        // No session id is available here, so the exception carries null along with a message
        // meant for the player.
        QuizSession session = listener.getSessionByJoinedPlayer(player);
        if(session == null) {
            throw new SessionNotExistException("You are not in a quiz", null);
        }
        session.playerLeave(player);
    }
    
    /**
     * answerIsZeroBased is passed unchanged to the session, which decides how the index is read.
     */
    public void sessionQuestionAnswer(Player player, int answer, boolean answerIsZeroBased) throws SessionNotExistException, AnswerOutOfBoundsException, QuestionNotExistException {
        QuizSession session = listener.getSessionByJoinedPlayer(player);
        if(session == null) {
            throw new SessionNotExistException("You are not in a quiz", null);
        }
        session.playerAnswer(player, answer, answerIsZeroBased);
    }
}
