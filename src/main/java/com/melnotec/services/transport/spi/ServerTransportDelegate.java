/*
 * Declares the server-side endpoint of a transport: its local port and address, closing and closed
 * state, and getters for its access control list, transport processor and RMI client and server
 * socket factories.
 */
package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.TransportException;

import java.net.InetAddress;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public interface ServerTransportDelegate
{
	/**
	 * Key strings naming the server and client socket factories.
	 */
	public static final String SERVER_SOCKET_FACTORY = "server-socket-factory"; 
	public static final String CLIENT_SOCKET_FACTORY = "client-socket-factory";
	
	public int getLocalPort() ;
	
	
	public InetAddress getLocalSocketAddress() ;
	
	
	public void close() throws TransportException;
	
	
	public boolean isClosed();
	
	public IPAccessControlBlock getAccessControlList();
	
	public TransportProcessor getTransportProcessor();
	
	public RMIClientSocketFactory getClientSocketFactory();
	
	public RMIServerSocketFactory getServerSocketFactory();
}
