package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Both numbers are stored exactly as given. Neither constructor checks them against each other.
 */
public class AnswerOutOfBoundsException extends QuizException {
    private static final long serialVersionUID = -4716852934370634123L;
    private int answerGiven;
    private int answerTotal;
    
    /**
     * Creates an instance with the message that the given answer doesn't exist.
     * @param answerGiven
     * @param answerTotal
     */
    public AnswerOutOfBoundsException(int answerGiven, int answerTotal) {
        // For example, (5, 3) gives "Answer 5 doesn't exist. There are 3 possible answers."
        super("Answer " + answerGiven + " doesn't exist. There are " + answerTotal + " possible answers.");
        this.answerGiven = answerGiven;
        this.answerTotal = answerTotal;
    }

    /**
     * Creates an instance with the custom message.
     * @param message
     * @param answerGiven
     * @param answerTotal
     */
    public AnswerOutOfBoundsException(String message, int answerGiven, int answerTotal) {
        // The custom message does not include the numbers, so read them through the getters.
        super(message);
        this.answerGiven = answerGiven;
        this.answerTotal = answerTotal;
    }

    /**
     * get the given answer
     * @return The answer that the player gave
     */
    public int getGivenAnswer()
    {
        return answerGiven;
    }
    /**
     * get total number of possible answers
     * @return The total number of answers
     */
    public int getTotalAnswers()
    {

        return answerTotal;
    }
}
