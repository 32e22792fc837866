/*
 * Tests of the rules beneath the commands: item text parsing and writing, reward source strings,
 * loading quizzes from YAML, wizard checks, ranking, the tick timer, playing a subset of
 * questions, permission nodes and list paging. Some tests call the classes directly; others type
 * commands at the test server as QuizCommandsTest does. The player helper builds bare Player
 * proxies for the ranking test.
 */
package com.rendazo.bukkitplugins.quiz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;
import com.rendazo.bukkitplugins.quiz.rewards.ItemReward;
import com.rendazo.bukkitplugins.quiz.rewards.ItemRewardFactory;
import com.rendazo.bukkitplugins.quiz.rewards.NoReward;
import com.rendazo.bukkitplugins.quiz.session.Quiz;
import com.rendazo.bukkitplugins.quiz.session.QuizQuestion;
import com.rendazo.bukkitplugins.quiz.session.QuizResult;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The rules that the commands rest on.
 */
class QuizRulesTest extends ServerConsole {

    @Test
    void itemTextBecomesAStackAndBack() {
        ItemRewardFactory factory = new ItemRewardFactory();
        // Item text reads id%data#amount[enchantment%level,...]: here item 35, data 14, 3 of them,
        // with three enchantments given by id.
        ItemStack stack = factory.getItemStack("35%14#3[16%9,34%x,99%1]");
        assertEquals(35, stack.getTypeId());
        assertEquals(14, stack.getData().getData());
        assertEquals(3, stack.getAmount());
        // Level 9 for id 16 is lowered to that enchantment's maximum, 5.
        assertEquals(5, stack.getEnchantments().get(Enchantment.DAMAGE_ALL), "level capped at the maximum");
        // Level x cannot be read, so enchantment 34 gets its start level, 1.
        assertEquals(1, stack.getEnchantments().get(Enchantment.DURABILITY), "unreadable level is the start level");
        // Id 99 matches no enchantment and is dropped, leaving two.
        assertEquals(2, stack.getEnchantments().size(), "unknown enchantment skipped");

        // With only an id, data defaults to 0 and amount to 1, and writing the stack adds both
        // back, giving 264%0#1.
        ItemStack plain = factory.getItemStack("264");
        assertEquals(0, plain.getData().getData());
        assertEquals(1, plain.getAmount());
        assertEquals("264%0#1", factory.getItemStackString(plain));
        // The missing data part is written as %0, while the amount and the enchantment keep their
        // values.
        assertEquals("266%0#4[16%2]", factory.getItemStackString(factory.getItemStack("266#4[16%2]")));
    }

    @Test
    void rewardSources() throws Exception {
        QuizRewardWizard wizard = QuizPlugin.getRewardWizard();
        // Sources take the form type;data: noreward stands alone, and an unknown type such as gems
        // is refused.
        assertInstanceOf(NoReward.class, wizard.createReward("noreward"));
        assertEquals("noreward", wizard.createSource(new ItemReward()));
        assertThrows(RewardWizardException.class, () -> wizard.createReward("gems;5"));
        // Sources come back in full form: 264#2 returns as 264%0#2, and money;12.5 returns
        // unchanged.
        assertEquals("itemstack;264%0#2", wizard.createSource(wizard.createReward("itemstack;264#2")));
        assertEquals("money;12.5", wizard.createSource(wizard.createReward("money;12.5")));
    }

    @Test
    void quizComesBackFromAYamlFile() throws Exception {
        type("quiz generate example");
        // Reads the saved file directly with YamlConfiguration, so the Quiz must rebuild itself
        // from its ==: Quiz entry.
        Quiz quiz = (Quiz) YamlConfiguration.loadConfiguration(configFile()).get("quizzes.example");
        assertEquals(3, quiz.getQuestions().size());
        // getQuestion is zero-based: index 1 is the second question, and its correct index 1
        // points at the answer 9.
        QuizQuestion second = quiz.getQuestion(1);
        assertEquals("How many ingots make an iron block?", second.getQuestionText());
        assertEquals(List.of("4", "9", "16"), second.getAnswers());
        assertEquals(1, second.getCorrectAnswerIndex());
        // Ranks start at 1; the second reward of rank 2 is the money one.
        assertEquals("3 Diamond", quiz.getRewardForRank(1).get(0).getDescription());
        assertEquals("50.00 coins", quiz.getRewardForRank(2).get(1).getDescription());
    }

    @Test
    void quizWithoutTextAnswersOrCorrectIndexDoesNotLoad() throws Exception {
        // Three quizzes, each with one question that lacks one of text, answers and
        // correctAnswerIndex.
        Files.writeString(configFile().toPath(), String.join("\n", "quizzes:",
                "  notext:", "    ==: Quiz", "    questions:", "      q1: {answers: [a, b], correctAnswerIndex: 0}",
                "  noanswers:", "    ==: Quiz", "    questions:", "      q2: {text: t, correctAnswerIndex: 0}",
                "  noindex:", "    ==: Quiz", "    questions:", "      q3: {text: t, answers: [a, b]}", ""));
        // Each broken question is reported by its key, and its quiz is not loaded, so starting
        // notext fails.
        String reloaded = type("quiz reload", "/quiz start notext");
        assertTrue(reloaded.contains("Question q1 doesn't have text"), reloaded);
        assertTrue(reloaded.contains("Question q2 doesn't have answers"), reloaded);
        assertTrue(reloaded.contains("Question q3 doesn't have a correctAnswerIndex"), reloaded);
        assertTrue(reloaded.contains("CONSOLE: Quiz 'notext' does not exist."), reloaded);
    }

    @Test
    void wizardChecks() throws Exception {
        type("quiz generate taken", "//quiz create draft", "//quiz addq First?", "//quiz adda only");
        // A new question is refused until the last one has at least two answers.
        assertTrue(type("//quiz addq Second?").contains("The last question doesn't have enough answers yet."));
        assertTrue(type("//quiz save").contains("Question 1 doesn't have at least 2 answers."));
        // The failed save keeps the draft, so after a second answer it still holds question 1.
        assertTrue(type("//quiz adda other", "//quiz info").contains("Question total: 1"), "draft kept after a failed save");
        // A sender works on one draft at a time.
        assertTrue(type("//quiz create more").contains("Already working on another quiz, called 'draft'."));
        // Draft names are compared without regard to case, both with other senders' drafts and
        // with stored quizzes.
        assertTrue(type("alice: /quiz list", "op alice", "alice: //quiz create DRAFT")
                .contains("alice: Someone is already working on 'DRAFT'."));
        assertTrue(type("alice: //quiz create Taken").contains("alice: Quiz 'Taken' already exists."));
        type("//quiz save");
        // With the second answer in place, the save goes through.
        assertTrue(config().contains("draft:"));
    }

    @Test
    void rankingIsByScoreThenTheFasterTime() throws Exception {
        // Five bare players that answer only for name, hash code and equality.
        Player slow = player("slow"), fast = player("fast"), wrong = player("wrong"), idle1 = player("idle1"), idle2 = player("idle2");
        QuizQuestion question = new QuizQuestion("q", List.of("a", "b"), 0, 20);
        question.ask("title", List.of());
        // wrong answers first, then fast, then slow after 20 ms, so fast and slow get equal scores
        // but fast took less time.
        question.answer("wrong", 1);
        question.answer("fast", 0);
        Thread.sleep(20);
        question.answer("slow", 0);
        QuizResult result = new QuizResult(List.of(idle1, slow, wrong, fast, idle2), List.of(question));
        // Correct answers rank by time; wrong, who did answer, comes before the two who never did,
        // and those keep their input order.
        assertArrayEquals(new Player[] {fast, slow, wrong, idle1, idle2}, result.getTop(5));
    }

    @Test
    void timerCountsDownToEachQuestion() {
        type("quiz generate example", "alice: /quiz list", "quiz start example 1", "alice: /quiz join console");
        assertFalse(tick(19).contains("Joining is now disabled"));
        // Joining closes exactly on the 20th tick.
        assertTrue(tick(1).contains("Joining is now disabled"));
        assertEquals("", tick(39));
        // The countdown header and its 3 arrive together at tick 60.
        assertEquals("alice: Question 1/3 will appear in... \nalice: ... 3\n", tick(1));
        // 2 and 1 follow at ticks 80 and 100, and the question comes 20 ticks after the 1.
        assertEquals("alice: ... 2\nalice: ... 1\n", tick(40));
        assertEquals("", tick(19));
        assertTrue(tick(1).contains("alice: Which block drops diamonds?"));
    }

    @Test
    void randomAmountPlaysThatManyQuestionsAndKeepsTheStoredQuiz() throws Exception {
        type("quiz generate example", "alice: /quiz list", "quiz start example 1 1", "alice: /quiz join console");
        String played = tick(1000);
        // The trailing 1 plays a single question, shown as 1/1.
        assertTrue(played.contains("Question 1/1:"), played);
        assertTrue(played.contains("Quiz session console ended!"), played);
        type("//quiz delete nothing");
        // The stored example still holds its third question after the one-question session.
        assertTrue(config().contains("question-3"), "the saved config keeps every question");
    }

    @Test
    void noJoinNodeIsInverted() {
        // The nojoin node maps to JOIN, but holding it denies JOIN instead of granting it.
        assertEquals(Permission.JOIN, Permission.fromNode("quiz.nojoin"));
        assertFalse(Permission.JOIN.has(node -> node.equals("quiz.nojoin")));
        // ANSWER holds even for a sender with no nodes at all.
        assertTrue(Permission.ANSWER.has(node -> false));
        // Alice gets past the permission check without any node, so the reply is about the missing
        // session.
        assertTrue(type("alice: /quiz join nobody").contains("alice: Session 'nobody' doesn't exist"));
    }

    @Test
    void listPages() {
        // Ten quizzes fill exactly one page.
        for (int i = 1; i <= 10; i++) {
            type("quiz generate quiz" + i);
        }
        assertTrue(type("quiz list").contains("Quiz list (1/1):"));
        assertTrue(type("quiz list 2").contains("Page 2 doesn't exist."));
        type("quiz generate quiz11");
        String first = type("quiz list");
        // The eleventh quiz starts page 2, and numbering carries on across pages.
        assertTrue(first.contains("Quiz list (1/2):") && first.contains("10. quiz10") && !first.contains("quiz11"), first);
        String second = type("quiz list 2");
        assertTrue(second.contains("Quiz list (2/2):\nCONSOLE: 11. quiz11\n"), second);
        assertTrue(type("quiz list 3").contains("Page 3 doesn't exist."));
        // Page 0 is out of range like page 3, while a page that is not a number shows page 1.
        assertTrue(type("quiz list 0").contains("Page 0 doesn't exist."));
        assertTrue(type("quiz list x").contains("Quiz list (1/2):"));
    }

    private static Player player(String name) {
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getName" -> name;
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                });
    }
}
