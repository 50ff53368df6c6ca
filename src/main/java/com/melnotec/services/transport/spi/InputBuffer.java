/*
 * Source that hands back one object per read call.
 */
package com.melnotec.services.transport.spi;

public interface InputBuffer {

	public Object read(); 
}
