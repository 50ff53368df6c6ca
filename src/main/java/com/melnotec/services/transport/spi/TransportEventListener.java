/*
 * Callback invoked with each TransportEvent delivered to it.
 */
package com.melnotec.services.transport.spi;

public interface TransportEventListener 
{
	public void handleEvent(TransportEvent transportEvent);
}
