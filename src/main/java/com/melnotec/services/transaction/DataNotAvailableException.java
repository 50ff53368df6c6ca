/*
 * Checked exception with an optional message, adding no state or behavior.
 */
package com.melnotec.services.transaction;

public class DataNotAvailableException extends Exception {
	
	public DataNotAvailableException() {
		super();
	}

	public DataNotAvailableException(String message) {
		super(message);
	}
}
