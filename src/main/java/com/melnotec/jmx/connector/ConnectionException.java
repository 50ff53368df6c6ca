package com.melnotec.jmx.connector;

import com.melnotec.util.exception.NestedException;

/**
 * Thrown by a ClientConnector when it cannot reach the MBean server; getNestedException gives the
 * failure of the transport, such as a RemoteException.
 */
public class ConnectionException extends NestedException {

	public ConnectionException(String message, Exception cause) {
		super(message, cause);
	}
}
