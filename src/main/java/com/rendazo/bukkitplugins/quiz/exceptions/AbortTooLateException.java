package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Subclass of QuizException. The no-argument form uses a fixed message, and the other forms take a
 * custom message and a cause.
 */
public class AbortTooLateException extends QuizException {
    private static final long serialVersionUID = -315692475056855568L;

    /**
     * Creates an instance with "Too late to abort" as message.
     */
    public AbortTooLateException()
    {
        super("Too late to abort");
    }
    /**
     * Creates an instance with the given message
     * @param message The message
     */
    public AbortTooLateException(String message) {
        super(message);
    }
    /**
     * Creates an instance with the given message and cause.
     * @param message The message
     * @param cause The cause
     */
    public AbortTooLateException(String message, Throwable cause) {
        super(message, cause);
    }

}
