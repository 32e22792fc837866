/*
 * Root checked exception of the quiz code: subclasses let one catch handle them all, and the
 * two-argument constructor keeps an underlying cause.
 */
package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Base of the quiz exceptions.
 */
public class QuizException extends Exception {
    private static final long serialVersionUID = 1L;

    public QuizException(String message) {
        super(message);
    }

    public QuizException(String message, Throwable cause) {
        super(message, cause);
    }
}
