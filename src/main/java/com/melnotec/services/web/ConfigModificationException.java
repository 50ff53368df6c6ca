package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * Indicates a modification to web service Config objects cannot be made. 
 * 
 */
public class ConfigModificationException extends LinkedException {

	/**
	 * Constructor.
	 * @param message
	 */
	public ConfigModificationException(String message) {
		// Use this form when no underlying Throwable caused the modification to be refused.
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param message Message
	 * @param cause Any Throwable
	 */
	public ConfigModificationException(String message, Throwable cause) {
		// The cause is handed on to LinkedException with the message.
		super(message, cause);
	}

}
