package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

public class SessionPersistenceException extends LinkedException {

	/**
	 * Holds the raw msg given to the constructor, kept apart from whatever the superclass builds
	 * from it.
	 */
	String messageString = null;

	/**
	 * Constructs a SessionPersistenceException with the specified detail message.
	 * A detail message is a String that describes this particular exception.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public SessionPersistenceException(String msg) {
		super(msg);
		messageString = msg;

	}

	/**
	 * Constructs a SessionPersistenceException with the specified detail message and
	 * linking exception.
	 * 
	 * 
	 * @param msg
	 *            the detail message
	 * @param linkedException
	 *            the exception which occured previously.
	 */
	public SessionPersistenceException(String msg, Throwable linkedException) {
		// The linked cause goes only to the superclass; messageString still holds just msg.
		super(msg, linkedException);
		messageString = msg;

	}

	/**
	 * Returns the detail message this exception was created with.
	 */
	public String getMessageString() {
		return messageString;
	}

}
