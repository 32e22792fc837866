package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Subclass of QuizException. The no-argument form uses a fixed message, and the others allow a
 * custom message and a cause.
 */
public class LeaveTooLateException extends QuizException {
    private static final long serialVersionUID = -9019235794187997884L;

    /**
     * Creates an instance with "Too late to leave" as the message.
     */
    public LeaveTooLateException()
    {
        super("Too late to leave");
    }

    /**
     * Create an instance with a custom message.
     * @param message
     */
    public LeaveTooLateException(String message) {
        super(message);
    }
    /**
     * Creates an instance with a custom message and a cause.
     * @param message
     * @param cause
     */
    public LeaveTooLateException(String message, Throwable cause) {
        super(message, cause);
    }

}
