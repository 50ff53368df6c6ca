/*
 * Steps through Message objects with hasNext and next.
 */
package com.melnotec.services.transport.spi;

public interface MessageIterator {
	
	public boolean hasNext();
	
	public Message next();

}
