/*
 * An unchecked exception for an argument of the wrong type; getExceptionMessage returns the
 * constructor's text, or null for the no-argument form.
 */
package com.melnotec.services.command;

public class IllegalArgumentTypeException extends RuntimeException {

    private String errorStr;

	public IllegalArgumentTypeException() {
	}
    
    public IllegalArgumentTypeException (String excep) {
	
		super(excep);
		errorStr = excep;
    }
    
    
    public String getExceptionMessage() {
		
  	 	return errorStr;
    }
}
