package com.rendazo.bukkitplugins.quiz;

import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;

public class SessionAlreadyExistException extends QuizException {

	private static final long serialVersionUID = 6103653760865515095L;
	private String sessionId;
	
	/**
	 * @param sessionId the session id
	 */
	public SessionAlreadyExistException(String sessionId) {
		// Builds the message from the id; a null id shows up as 'null' in the text.
		super("Session with id '" + sessionId + "' already exists");
		this.sessionId = sessionId;
	}


	/**
	 * @param sessionId the session id
	 */
	public SessionAlreadyExistException(String message, String sessionId) {
		// The message is used as given, and the id is kept only for getSessionId.
		super(message);
		this.sessionId = sessionId;
	}


	/**
	 * @param sessionId the session id
	 */
	public SessionAlreadyExistException(String message, String sessionId, Throwable cause) {
		super(message, cause);
		this.sessionId = sessionId;
	}
	
	/**
	 * Gets the session id
	 * @return the session id
	 */
	public String getSessionId() {
		return this.sessionId;
	}

}
