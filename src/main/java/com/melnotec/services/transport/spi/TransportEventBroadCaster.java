/*
 * Declares adding listeners with a TransportEventFilter, removing them, and sending a
 * TransportEvent.
 */
package com.melnotec.services.transport.spi;

public interface TransportEventBroadCaster 
{
	public void addEventListener(
			TransportEventListener evtListener, 
			TransportEventFilter eventFilter);
	
	public void removeEventListener(TransportEventListener evtListener);
	
	public void sendEvent(TransportEvent evt);
}
