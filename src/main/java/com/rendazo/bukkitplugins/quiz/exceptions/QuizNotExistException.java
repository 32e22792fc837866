package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * The only constructor requires a custom message. The quiz name is stored separately and is not
 * added to that message.
 */
public class QuizNotExistException extends QuizException {
    private static final long serialVersionUID = 7962851474857671785L;
    private String quizName;
    
    /**
     * Creates an instance with custom message, for a non-existant quiz.
     * @param message
     * @param quizName
     */
    public QuizNotExistException(String message, String quizName) {
        super(message);
        this.quizName = quizName;
    }

    /**
     * Get the non-existant quiz's name.
     * @return quizName
     */
    public String getQuizName()
    {
        return quizName;
    }
}
