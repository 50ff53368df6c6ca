/*
 * Turns bytes or a Serializable, tagged with a TransportID, into a Serializable result.
 */
package com.melnotec.services.transport.spi;

import java.io.Serializable;

public interface TransportDataProcessor 
{
	public Serializable acceptData(byte[] data, TransportID transportID) throws Throwable;
	
	public Serializable accpetData(Serializable data, TransportID transportID) throws Throwable;
}
