package com.melnotec.services.admin.base;

public class CouldNotStopException extends Exception {

	private Exception exception;

	
	/**
	 * No message is set and e is not passed to super, so getCause stays null; only
	 * getNestedException returns e.
	 */
	public CouldNotStopException (Exception e) {
		exception = e;
	}
	
	public CouldNotStopException (String s, Exception e) {
		super(s);
		exception = e;
	}
	
	/**
	 * Return the nested exception.
	 * The return value can be null (no nested exception).
	 * @see StateManageable#stop()
	 *
	 */
	public Exception getNestedException() {
		return exception;
	}
	
}
