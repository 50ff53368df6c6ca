package com.melnotec.services.command.j2ee;

import com.melnotec.util.exception.NestedException;

/**
 * Exception used for illegal arguments passed for j2ee commands
 * 
 */

public class IllegalCommandArgumentException extends NestedException {

	/**
	 * ex and excepString are set only by the constructors that receive them; otherwise they stay
	 * null.
	 */
	private Exception ex;

	private String excepString;

	/**
	 * Constructor
	 */
	public IllegalCommandArgumentException() {
		super();
	}

	/**
	 * Constructor
	 * @param excepString String
	 */
	public IllegalCommandArgumentException(String excepString) {
		super(excepString);
		this.excepString = excepString;
	}
	
	/**
	 * Store the string and nested exception
	 * @param excepString String
	 * @param ex Exception
	 */
	public IllegalCommandArgumentException(String excepString, Exception ex) {
		super(excepString, ex);
		this.ex = ex;
		this.excepString = excepString;
	}

	/**
	 * Gets the Exception, returns a new NestedException if Exception is not set.
	 * @return Returns the ex.
	 */
	public Exception getException() {
		
		// With no nested exception a new, empty NestedException is returned, so callers never get
		// null.
		if (this.ex != null)
			return this.ex;
		else
			return new NestedException(); 
	}

	/**
	 * Gets the Exception Message
	 * @return Returns the excepString.
	 */
	public String getExceptionMessage() {
		return excepString;
	}
}
