/*
 * Checked exception with an optional message, adding no state or behavior.
 */
package com.melnotec.services.transaction;

public class ServiceInitializationException extends Exception {
	
	public ServiceInitializationException() {
		super();
	}

	public ServiceInitializationException(String message) {
		super(message);
	}
}
