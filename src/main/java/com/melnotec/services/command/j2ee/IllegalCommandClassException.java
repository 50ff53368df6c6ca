package com.melnotec.services.command.j2ee;

import com.melnotec.util.exception.NestedException;

/**
 * Exception used to handle case where input command class is not 
 * supported.
 * 
 */

public class IllegalCommandClassException extends NestedException {

	private Exception ex;

	private String excepMsg;

	/**
	 * Constructor 
	 */
	public IllegalCommandClassException() {
		super();
	}

	/**
	 * Constructor
	 * @param excepMsg String
	 */
	public IllegalCommandClassException(String excepMsg) {
		// excepMsg is not stored here, so getExceptionMessage returns the default text for this
		// constructor.
		super(excepMsg);
	}
	
	/**
	 * Constructor
	 * @param excepMsg String
	 * @param ex Exception
	 */
	public IllegalCommandClassException(String excepMsg, Exception ex) {
		super(excepMsg, ex);
		this.ex = ex;
		this.excepMsg = excepMsg;
	}
	
	/**
	 * Gets the Exception
	 * @return Exception	    
	 */
	public Exception getException() {
		// Without a nested exception this exception itself is returned, so the result is never
		// null.
		if (this.ex != null)
			return this.ex;
		else
			return this; 
	}

	/**
	 * Gets the Exception Message
	 * @return excepMsg
	 */
	public String getExceptionMessage() {
		if (this.excepMsg == null) {
			return "command class not supported";
		} else 
			return excepMsg;
	}
}
