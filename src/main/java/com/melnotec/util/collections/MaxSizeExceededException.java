/*
 * Unchecked exception for exceeding a size limit; the no-argument form uses the default message.
 */
package com.melnotec.util.collections;

public class MaxSizeExceededException extends RuntimeException{

	public static final String DEFUALT_EXCEPTION_TEXT = "Maximum size for the object reached.";
	
	public MaxSizeExceededException(String exceptionText) {
		super(exceptionText);
	}

	public MaxSizeExceededException() {
		super(DEFUALT_EXCEPTION_TEXT);
	}	
}
