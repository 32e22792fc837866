package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Extends Exception directly, so QuizException handlers do not catch it.
 */
public class RewardWizardException extends Exception {
    private static final long serialVersionUID = -7464841870889798807L;

    /**
     * Creates an instance with a custom message
     * @param message The custom message
     */
    public RewardWizardException(String message) {
        super(message);
    }

}
