package com.melnotec.services.transport.spi;

/**
 * Lets a listener choose which transport events it receives.
 */
public interface TransportEventFilter 
{
	/**
	 * Sends a filter signal depending 
	 * on whether the listner wants to recieve this transport event.
	 * @param event - The transport event in case. 
	 * @return true - if the transport event listner wants to recieve this
	 * 			event else false.
	 */
	public boolean filterTransportEvent(TransportEvent event);
	
}
