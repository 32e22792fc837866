/*
 * Quiz error for a player who joins a second time, always with the message "Already joined".
 */
package com.rendazo.bukkitplugins.quiz.exceptions;

public class JoinedAlreadyException extends QuizException {
    private static final long serialVersionUID = -1824769897164079449L;

    public JoinedAlreadyException() {
        super("Already joined");
    }
    
}
