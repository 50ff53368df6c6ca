package com.melnotec.util.java.parser;

/**
 * The exception that's thrown when a lock is going to be held on a object and
 * for some reason some part of the system prevents it.
 */
public class LockException extends Exception {
	/**
	 * The base of ContentEditingException and ContentSaveException.
	 */
	public LockException() {
		super();
	}

	public LockException(String exceptionStr) {
		super(exceptionStr);
	}

}
