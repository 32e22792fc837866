package com.rendazo.bukkitplugins.quiz.exceptions;

/**
 * 
 * Thrown when a session with the same id already exists.
 *
 */
public class SessionAlreadyExistException extends QuizException {
    
    private static final long serialVersionUID = 6103653760865515095L;
    private String sessionId;

    /**
     * Creates an instance with the message "Session with id '[sessionId]' already exists"
     * @param sessionId The session id
     */
    public SessionAlreadyExistException(String sessionId) {
        // For example, id "a1" gives "Session with id 'a1' already exists".
        super("Session with id '" + sessionId + "' already exists");
        this.sessionId = sessionId;
    }
    
    /**
     * Creates an instance with a custom message.
     * @param message
     * @param sessionId
     */
    public SessionAlreadyExistException(String message, String sessionId)
    {
        // A custom message replaces the default text. The id is still available through
        // getSessionId.
        super(message);
        this.sessionId = sessionId;
    }
    /**
     * Creates an instance with a custom message and a cause.
     * @param message
     * @param sessionId
     * @param cause
     */
    public SessionAlreadyExistException(String message, String sessionId, Throwable cause)
    {
        super(message, cause);
        this.sessionId = sessionId;
    }

    /**
     * Get the session id.
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

}
