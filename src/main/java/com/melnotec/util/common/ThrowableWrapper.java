package com.melnotec.util.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ThrowableWrapper is wrapper to Throwable
 * 
 */

public class ThrowableWrapper extends Throwable{
	
	Throwable cause	=	null;

	/**
	 * A placeholder cause lets the delegating methods below work before setCause is called.
	 */
	public ThrowableWrapper(){
		cause	= new Throwable("[cause] not set after calling default Constructor of ThrowableWrapper");		
	}
	/**
	 * ThrowableWrapper with cause as "cause"
	 * @param cause
	 */
	public ThrowableWrapper(Throwable cause){	
		setCause(cause);		
	}

	/**
	 * ThrowableWrapper with cause as "cause"
	 * @param cause
	 */
	public void setCause(Throwable cause){		
		// Unwraps one level, so the cause is never itself a ThrowableWrapper; every message and
		// trace method delegates to this cause.
		if(cause instanceof ThrowableWrapper)
			this.cause	= ((ThrowableWrapper)cause).getCause();
		else
			this.cause	= cause;
	}
	
	/**
	 * Returns the cause and does not return the ThrowableWrapper as Exception
	 * @return the raw cause
	 */
	public Throwable getCause(){
		return cause;
	}
	
	/**
	 * Get the Exception message
	 * @return error message
	 */
	public String getMessage(){
		return cause.getMessage();
	}

	/**
	 * Get the Exception message
	 * @return error message
	 */
	public String getLocalizedMessage(){
		return cause.getLocalizedMessage();
	}

	/**
	 * Prints the stack trace of Exception
	 */
	public void printStackTrace(){		
			cause.printStackTrace();		
	}

	/**
	 * Prints the stack trace of Exception to specified PrintStream
	 */
	public void printStackTrace(PrintStream s){	
		cause.printStackTrace(s);	
	}

	/**
	 * Prints the stack trace of Exception to specified PrintWriter
	 */
	public void printStackTrace(PrintWriter pw){		
		cause.printStackTrace(pw);		
	}

	/**
	 * Get the String representation of the Exception
	 */
	public String toString(){
		return cause.toString();
	}

}
