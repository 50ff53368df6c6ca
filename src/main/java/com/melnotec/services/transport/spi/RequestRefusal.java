/*
 * Describes a refused request handshake with a message and an exception.
 */
package com.melnotec.services.transport.spi;

public interface RequestRefusal extends TransportHandshake
{
	public TransportRequestHandshake getRequestHandshake();
	public String getMessage();
	public Exception getException();
}
