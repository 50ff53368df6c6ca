/*
 * Signals an invalid session id; it carries only a message and no cause.
 */
package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

public class InvalidSessionIdException extends LinkedException {

	/**
	 * Constructor
	 */
	public InvalidSessionIdException(String message) {
		super(message);
	}

}
