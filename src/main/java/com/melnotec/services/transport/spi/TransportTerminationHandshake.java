/*
 * Extends the initialization handshake with a TransportTerminationRequest.
 */
package com.melnotec.services.transport.spi;

public interface TransportTerminationHandshake 
extends TransportInitializationHandshake
{
	public TransportTerminationRequest getTerminationRequest();
}
