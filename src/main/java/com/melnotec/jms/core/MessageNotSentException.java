package com.melnotec.jms.core;

import javax.jms.JMSException;

/**
 * Thrown when a message could not be delivered.
 */
public class MessageNotSentException extends JMSException {

	/**
	 * Default text for callers with no specific description.
	 */
	public MessageNotSentException() {
		super("Message could not be delivered.");
	}
		
	public MessageNotSentException(String description) {
		super(description);
	}

}
