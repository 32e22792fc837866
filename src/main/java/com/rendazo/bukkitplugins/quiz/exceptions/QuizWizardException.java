package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Extends Exception directly, not QuizException, so catch blocks written for QuizException do not
 * catch it.
 */
public class QuizWizardException extends Exception {
    private static final long serialVersionUID = 1653363129745428801L;

    /**
     * Creates an instance with a custom message
     * @param message The custom message
     */
    public QuizWizardException(String message) {
        super(message);
    }

    /**
     * Creates an instance with a custom message, and a cause.
     * @param message
     * @param cause
     */
    public QuizWizardException(String message, Throwable cause) {
        super(message, cause);
    }

}
