package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Buffer;

/**
 * Input buffer implementation.
 * 
 * @see com.melnotec.services.transport.spi.InputBuffer
 *  
 */
public class InputBuffer implements com.melnotec.services.transport.spi.InputBuffer{
	private Buffer inBuffer;

	/**
	 * Every read delegates to the wrapped buffer, which must not be null.
	 */
	public  InputBuffer(Buffer inBuffer){
		this.inBuffer = inBuffer;
	}

	/**
	 * Returns the Object that was read.
	 * 
	 * @return The Object that was read.
	 */
	public Object read(){
		// Returns exactly what the buffer's get yields.
		return (inBuffer.get());
	}
	
	public String toString()
    {
        return inBuffer.toString();
    }
}
