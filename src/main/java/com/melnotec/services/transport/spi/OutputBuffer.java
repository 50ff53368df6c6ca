/*
 * Sink that accepts each written object with a Priority.
 */
package com.melnotec.services.transport.spi;

public interface OutputBuffer {
	
	public void write(Object object, Priority priority);

}
