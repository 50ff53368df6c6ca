/*
 * Request handshake carrying protocol type, layer and interceptor setup, a request ID and a UVMID.
 */
package com.melnotec.services.transport.spi;

public interface TransportRequestHandshake extends TransportHandshake
{
	public int getProtocolType();
	
	public int[] getLayerSetup();
	
	public String[] getInterceptorSetup();
	
	public long getRequestID();
	
	public void setRequestID();
	
	public UVMID getVMID();
}
