/*
 * JMS error type built on NestedException, carrying a message and optionally a wrapped exception.
 */
package com.melnotec.services.jms;

import com.melnotec.util.exception.NestedException;

public class MelnotecJMSException extends NestedException {

	public MelnotecJMSException(String msg) {
		super(msg);
	}

	/**
	 * Uses the wrapped exception's message as its own; a null argument throws
	 * NullPointerException.
	 */
	public MelnotecJMSException(Exception ex) {
		this(ex.getMessage(), ex);
	}

	public MelnotecJMSException(String msg, Exception ex) {
		super(msg, ex);
	}

	public Exception getLinkedException() {
		return super.getCausedByException();
	}
}
