/*
 * Adapts a Buffer to the transport's OutputBuffer interface: each write goes to Buffer.put with
 * its priority, and toString shows the buffer's contents.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Buffer;
import com.melnotec.services.transport.spi.Priority;

public class OutputBuffer implements com.melnotec.services.transport.spi.OutputBuffer {
	
	private Buffer buffer;
	
	public OutputBuffer (Buffer buffer) {
		this.buffer= buffer;
	}
		
	public void write (Object object, Priority priority) {
		buffer.put (object, priority);
	}
	
	public String toString () {
		return this.buffer.toString();
	}
}
