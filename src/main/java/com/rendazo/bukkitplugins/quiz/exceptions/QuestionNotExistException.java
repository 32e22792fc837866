/*
 * A QuizException subtype carrying only a message, so any handler that catches QuizException also
 * catches it.
 */
package com.rendazo.bukkitplugins.quiz.exceptions;

public class QuestionNotExistException extends QuizException {
    private static final long serialVersionUID = 1L;

    public QuestionNotExistException(String message) {
        super(message);
    }
}
