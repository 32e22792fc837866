/*
 * End-to-end tests that drive the quiz plugin through typed console and player commands, each test
 * on a fresh test server in its own temporary folder, and then check the printed output and the
 * saved config.yml. A line prefixed "name: " is typed by that player and its replies print with
 * the same prefix; bare lines come from the console, whose replies print with "CONSOLE: ". Each
 * type or tick call returns only the output since the previous call, so an assertion sees just the
 * step it follows. Quizzes come either from "quiz generate", which stores an example quiz, or from
 * the //quiz wizard.
 */
package com.rendazo.bukkitplugins.quiz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

/**
 * Each test types at the stand-in server's console, as a player or the console would.
 */
class QuizCommandsTest extends ServerConsole {

    @Test
    void enableLogsQuizzesAndStopLogsDisabled() {
        // The enable messages were printed while startServer ran, so printed() collects them
        // without any command being typed first.
        String enabled = printed();
        assertTrue(enabled.contains("[Quiz] Quizzes found: 0"), enabled);
        assertTrue(enabled.contains("[Quiz] Found no new quizzes"), enabled);
        assertTrue(enabled.contains("[Quiz] version 1.0 enabled"), enabled);
        assertTrue(type("stop").contains("[Quiz] disabled"));
    }

    @Test
    void questionMarkListsSubcommands() {
        // The two spaces before /quiz join are the indent that sendHelp gives nested commands.
        String quizHelp = type("/quiz ?");
        assertTrue(quizHelp.contains("CONSOLE:   /quiz join <id> - Join the specified quiz"), quizHelp);
        assertTrue(quizHelp.contains("/quiz generate <quiz name>"), quizHelp);
        // //quiz is a root command of its own, with its own help list.
        String wizardHelp = type("//quiz ?");
        assertTrue(wizardHelp.contains("//quiz settime <seconds> - Set the amount of seconds"), wizardHelp);
        assertTrue(wizardHelp.contains("//quiz delete [id]"), wizardHelp);
    }

    @Test
    void generateStoresTheExampleQuizUnderTheGivenName() throws Exception {
        assertTrue(type("quiz generate mine").contains("Example quiz generated in the config file"));
        String config = config();
        // The quiz is stored as a serialized Quiz under the given name, and its rank 1 reward is
        // kept as item text: id 264, data 0, amount 3.
        assertTrue(config.contains("  mine:\n    ==: Quiz"), config);
        assertTrue(config.contains("- itemstack;264%0#3"), config);
    }

    @Test
    void listShowsTheStoredQuizzes() {
        type("quiz generate first", "quiz generate second");
        String list = type("alice: /quiz list");
        // Both quizzes fit on page 1 of 1, numbered in the order they were generated.
        assertTrue(list.contains("alice: Quiz list (1/1):\nalice: 1. first\nalice: 2. second\n"), list);
    }

    @Test
    void reloadFindsAQuizAddedByHand() throws Exception {
        type("quiz generate first");
        // Appends a quiz by hand; its two-space indent makes it a sibling of first under the
        // quizzes section.
        Files.writeString(configFile().toPath(), String.join("\n", "  byhand:", "    ==: Quiz",
                "    questions:", "      q:", "        text: Made by hand?", "        answers: [yes, no]",
                "        correctAnswerIndex: 0", ""), StandardOpenOption.APPEND);
        String reloaded = type("quiz reload");
        // Reload reports the total and names only the quiz it had not seen before.
        assertTrue(reloaded.contains("Quizzes found: 2\n[INFO] [Quiz] Found 1 new quiz:\n[INFO] [Quiz]   - byhand"), reloaded);
        assertTrue(reloaded.contains("CONSOLE: Quiz configuration reloaded."), reloaded);
    }

    @Test
    void wizardBuildsAQuizThatSurvivesARestart() throws Exception {
        // Makes alice an operator for the wizard and gives her 4 of item 266, which her addr
        // without item text takes below.
        type("op alice", "give alice 266 4");
        String built = type("//quiz create trivia", "//quiz addq What is 2+2?", "//quiz adda 3",
                "//quiz adda 4", "//quiz setcorrect 2", "//quiz settime 5",
                "//quiz addr 1 itemstack abc", "//quiz addr 1 itemstack 35%14#3[16%5]", "//quiz addr 1 money 25",
                "//quiz info", "//quiz info 1");
        assertTrue(built.contains("Correct answer set to answer 2."), built);
        // abc is refused, so rank 1 ends up with only the wool stack and the money, as info shows.
        assertTrue(built.contains("CONSOLE: Incorrect item format."), "an id that is not a number is refused");
        assertTrue(built.contains("Answer time set to 5 seconds."), built);
        // 35%14#3[16%5] is described as 3 Wool, and 25 is formatted by the economy.
        assertTrue(built.contains("CONSOLE:       3 Wool, 25.00 coins"), built);
        assertTrue(built.contains("CONSOLE:   Answer time: 5 seconds\nCONSOLE:   Answers:\nCONSOLE:     1. 3\nCONSOLE:     2. 4"), built);
        // Each sender keeps a draft of their own, so alice can start one while the console is
        // still on trivia.
        assertTrue(type("alice: //quiz create held").contains("Wizard started for quiz held."));
        assertTrue(type("alice: //quiz addr 2 itemstack").contains("alice: 4 Gold Ingot added to the list of rewards for rank 2."));
        assertTrue(type("//quiz save").contains("CONSOLE: Quiz saved!"));

        type("stop");
        // Starts a new server on the same folder, so only what was written to config.yml is still
        // there.
        startServer();
        String restarted = type("//quiz create trivia");
        assertTrue(restarted.contains("Quizzes found: 1"), restarted);
        // Only trivia is found after the restart; alice's unsaved draft held is gone.
        assertTrue(restarted.contains("CONSOLE: Quiz 'trivia' already exists."), restarted);
        String config = config();
        // setcorrect 2 is stored zero-based as correctAnswerIndex 1.
        assertTrue(config.contains("correctAnswerIndex: 1\n        answerTime: 5"), config);
        assertTrue(config.contains("- itemstack;35%14#3[16%5]\n      - money;25.0"), config);
    }

    @Test
    void wizardDeletesTheDraftOrAStoredQuiz() throws Exception {
        type("quiz generate stored", "//quiz create draft");
        // delete without a name drops the draft being built; with a name it removes a stored quiz
        // from config.yml.
        assertTrue(type("//quiz delete").contains("Deleted the quiz you were working on."));
        assertTrue(type("//quiz info").contains("CONSOLE: Not working on a quiz."));
        assertTrue(type("//quiz delete stored").contains("Deleted quiz stored."));
        assertFalse(config().contains("stored"));
    }

    @Test
    void playersPlayAQuizToRankedResultsAndRewards() {
        type("quiz generate example", "alice: /quiz list", "bob: /quiz list");
        // /q j and /quiz join reach the same command, and the session id matches the host's name
        // whatever its case.
        String started = type("quiz start example 1", "alice: /q j console", "bob: /quiz join CONSOLE");
        assertTrue(started.contains("bob: Player alice joined quiz session "), started);
        // 120 ticks cover the join phase and the countdown, up to the first question.
        tick(120);
        String asked = type("alice: /quiz answer 1", "bob: /quiz answer 2");
        assertTrue(asked.contains("alice: Your answer is answer 1"), asked);
        tick(400);
        type("alice: /q a 2", "bob: /q a 2");
        tick(400);
        type("alice: /q a 3", "bob: /q a 1");
        String end = tick(400);
        // Alice answered 1, 2, 3 and scored 3, while bob's 2, 2, 1 scored 1, so only his second
        // answer was right and alice ranks first.
        assertTrue(end.contains("alice: 1. alice 2. bob \nalice: You rank is: 1\nalice: Your score was: 3"), end);
        assertTrue(end.contains("bob: You rank is: 2\nbob: Your score was: 1"), end);
        // Rank 1 gets 3 diamonds and 100 coins, rank 2 gets five iron ingots and 50 coins, through
        // the item and money rewards.
        assertTrue(end.contains("[inventory] alice gets 3 x DIAMOND (id 264, data 0)"), end);
        assertTrue(end.contains("[economy] alice is paid 100.00 coins"), end);
        assertTrue(end.contains("[inventory] bob gets 5 x IRON_INGOT (id 265, data 0)"), end);
        assertTrue(end.contains("[economy] bob is paid 50.00 coins"), end);
    }

    @Test
    void playersLeaveAndTheHostAbortsBeforeTheStart() {
        type("quiz generate example", "alice: /quiz list", "bob: /quiz list");
        type("quiz start example 5", "alice: /quiz join console", "bob: /quiz join console");
        // The departure is announced to the players still in the session.
        assertTrue(type("bob: /quiz leave").contains("alice: Player bob left quiz session "));
        String aborted = type("quiz abort");
        assertTrue(aborted.contains("alice: Sorry, the host aborted the quiz."), aborted);
        // Bob already left, so the abort notice reaches only alice.
        assertFalse(aborted.contains("bob: Sorry"), aborted);
        assertTrue(aborted.contains("CONSOLE: You aborted the quiz."), aborted);
        assertTrue(type("alice: /quiz leave").contains("alice: You are not in a quiz."));
    }

    @Test
    void refusals() {
        type("quiz generate example");
        // The reply is exactly one line: the permission check happens before any argument is read.
        assertEquals("alice: You don't have permission for that command.\n", type("alice: /quiz start example"));
        assertTrue(type("quiz join alice").contains("This command must be executed by a player, in game."));
        String missing = type("quiz start");
        assertTrue(missing.contains("Incorrect number of arguments. Expected quiz name\nCONSOLE: /quiz start <id>"), missing);
        assertTrue(type("//quiz create t", "//quiz addq q", "//quiz settime soon")
                .contains("Incorrect argument format. Expected the amount of seconds"));
        assertTrue(type("/quiz foo").contains("Uknown command 'foo'. For more info type: /quiz ?"));
        // /quiz with no arguments reaches the root executor, which reports a blank command name.
        assertTrue(type("alice: /quiz").contains("Uknown command ' '. For more info type: /quiz ?"));
        assertTrue(type("//quiz bogus").contains("Uknown command 'bogus'. For more info type: //quiz ?"));
        // bogus is no plugin command, so the server answers with its own message.
        assertTrue(type("bogus").contains("Unknown command."));
    }
}
