package com.melnotec.services.command.j2ee;

/**
 * Exception used for illegal arguments passed for j2ee commands
 * 
 */

public class IllegalArgumentTypeException extends RuntimeException {

	/**
	 * Stays null when the no-argument constructor is used, and getExceptionMessage then returns
	 * null.
	 */
	private String errorStr;

	/**
	 * Constructor
	 */
	public IllegalArgumentTypeException() {
		super();
	}

	/**
	 * Constructor
	 * @param errorStr String 
	 */
	public IllegalArgumentTypeException(String errorStr) {
		super(errorStr);
		this.errorStr = errorStr;
	}
	
	/**
	 * Gets Exception message
	 * @return errorStr
	 */
	public String getExceptionMessage() {
		return errorStr;
	}
}
