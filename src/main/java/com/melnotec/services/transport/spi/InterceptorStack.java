/*
 * Ordered chain of Interceptor objects, each placed before or after a named reference interceptor,
 * with encode and decode for Serializable data and byte arrays.
 */
package com.melnotec.services.transport.spi;

import java.io.Serializable;

public interface InterceptorStack {

	public void addInterceptorBefore(Interceptor interceptor, String refInterceptor);
	
	public void addInterceptorAfter(Interceptor interceptor, String refInterceptor);
	
	public String[]  getRegisteredInterceptors();
	
	public Serializable encode(Serializable data);
    
    public byte[] encode(byte[] data);
    
    public Serializable decode(Serializable data);
    
    public byte[] decode(byte[] data);
}
