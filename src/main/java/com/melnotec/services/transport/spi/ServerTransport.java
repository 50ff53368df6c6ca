package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.TransportException;

/*
 * 
 * The server transport socket interface which is basically the java.net.ServerSocket
 */
public interface ServerTransport 
extends ServerTransportDelegate
{
	/**
	 * 
	 * @return - The transport for the request
	 */
	public Transport acceptRequest(int timeOut) throws TransportException;
	
}
