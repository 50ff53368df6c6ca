package com.melnotec.services.admin.base;

public class CouldNotStartException extends Exception {

	private Exception exception;

	
	/**
	 * No message is set and e is not passed to super, so getCause stays null; only
	 * getNestedException returns e.
	 */
	public CouldNotStartException(Exception e) {
		exception = e;
	}
	
	public CouldNotStartException(String s, Exception e) {
		super(s);
		exception = e;
	}
	
	/**
	 * Return the nested exception.
	 * The return value can be null (no nested exception).
	 * @see StateManageable#start()
	 *
	 */
	public Exception getNestedException() {
		return exception;
	}
	
}
