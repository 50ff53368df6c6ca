/*
 * A NestedException subclass whose getException returns the exception given to the two-argument
 * constructor, or this exception itself when none was given.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.util.exception.NestedException;

public class ApplnNotAvailableException extends NestedException {

	Exception ex = null;
	public ApplnNotAvailableException() {
		super();
	}
	public ApplnNotAvailableException(String message) {
		super(message);
	}
	public ApplnNotAvailableException(String message, Exception ex) {
		super(message, ex);
		this.ex = ex;
	}
	public Exception getException() {
		if (this.ex != null) {
			return this.ex;
		}
		return this;
	}
}
