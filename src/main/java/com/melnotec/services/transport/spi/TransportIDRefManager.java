/*
 * Hands out byte references standing in for TransportID values under the instance lock, and looks
 * TransportIDs up by Byte key.
 */
package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.NotAvailableException;

import java.util.HashMap;
import java.util.Map;

/*
 * Reference manager for the Transport ids, which provide a shorthand
 * representation for the transport ids
 */
public class TransportIDRefManager 
{
	private byte highestUsedRef = Byte.MIN_VALUE ;
	private Map transportRefMap = new HashMap();
	
	public TransportIDRefManager()
	{}
	
	public synchronized byte getTransportIDRef() throws NotAvailableException
	{
		// Post-increment returns the current value, so the first call yields -128 and the next
		// -127; after 256 calls byte arithmetic wraps back to -128.
		return this.highestUsedRef ++;
	}
	
	public synchronized void releaseTransportIDRef(byte transportIDRef)
	{
	}
	
	public synchronized void saveTransportID(byte transportIDRef, TransportID transportID)
	{
	}
	
	public synchronized TransportID getSavedTransportID(byte transportIDRef)
	{
		return (TransportID)this.transportRefMap.get(new Byte(transportIDRef));
	}
}
