package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * Thrown when no session has the given id; callers pass a null id where none applies.
 */
public class SessionNotExistException extends QuizException {
    private static final long serialVersionUID = 1L;

    public SessionNotExistException(String message, String sessionId) {
        super(message);
    }
}
