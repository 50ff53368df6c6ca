/*
 * Declares a named, typed factory for transports: server transports with interceptors and a JMX
 * flag, server endpoints opened with a TransportProcessor, transports built from a received
 * message, client transports between a local and a remote address and port, and group transports,
 * plus registration of event listeners with filters.
 */
package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.TransportException;

import java.net.InetAddress;
import java.util.Properties;

public interface TransportManager 
{

	public final static String RMI_TRANSPORT_MANAGER = "RMITransportManager";
	
	public static final String TCP_TRANSPORT_MANAGER = "TCPTransportManager";
	
	public String getTransportManagerName();
	
	public short getTransportManagerType();
	
	public ServerTransport getServerTransport(InetAddress host, int port, String[] interceptors, 
			boolean isJmxAccessible, Properties parameters)
		throws TransportException;
	
    /**
     * Returns the ServerTransportDelegate view, which lacks acceptRequest, unlike
     * getServerTransport above.
     */
    public ServerTransportDelegate openTransport(InetAddress host, int port,
                                                 TransportProcessor transportProcessor,
                                                 Properties parameters)
            throws TransportException;

    /**
     * Takes no Properties argument, unlike openTransport.
     */
    public ServerTransportDelegate openDefaultTransport(InetAddress host,
                                                        int port,
                                                        TransportProcessor processor)
            throws TransportException;
	
	/**
	 * Creates a transport for a recieved message.
	 * 
	 */
	public Transport createTransport(Object message) 
		throws IllegalArgumentException;
	
	/**
	 * Opens a transport from the local address to the remote address.
	 */
	public Transport openClientTransport(
		InetAddress localHost,
		int localPort,
		InetAddress groupMemeberAddress,
		int remotePort,
		Properties params) throws TransportException;
	
	
	/**
	 * Opens a transport to a GroupAddress and reports a GroupStatus rather than a Transport.
	 */
	public GroupStatus openGroupTransport(GroupAddress groupAddress, TransportProcessor user)
		throws TransportException;
	
	public void registerTransportEventListner(
			TransportEventListener listener, 
			TransportEventFilter eventFilter);
}
