package com.melnotec.jmx.connector;

/**
 * Thrown when a connector is called while it is not registered with an MBean server.
 */
public class InactiveConnectorException extends RuntimeException {

	public InactiveConnectorException(String message) {
		super(message);
	}
}
