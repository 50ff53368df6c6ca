/*
 * Steps through Packet objects with hasNext and next.
 */
package com.melnotec.services.transport.spi;

public interface PacketIterator {
	
	public boolean hasNext();
	
	public Packet next();

}
