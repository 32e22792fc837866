/*
 * Quiz error for a join that arrives too late, always with the message "Too late to join".
 */
package com.rendazo.bukkitplugins.quiz.exceptions;

public class JoinedTooLateException extends QuizException {
    private static final long serialVersionUID = -2815116767978437073L;

    public JoinedTooLateException() {
        super("Too late to join");
    }
    
    
}
