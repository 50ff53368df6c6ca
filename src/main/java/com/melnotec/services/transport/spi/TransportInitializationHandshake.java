/*
 * Handshake carrying a TransportID, the originating request handshake and a same-VM flag.
 */
package com.melnotec.services.transport.spi;

public interface TransportInitializationHandshake 
extends TransportHandshake
{
	public TransportID getTransportID();
	
	public TransportRequestHandshake getRequestHandshake();
	
	public boolean isSameVM();
}
