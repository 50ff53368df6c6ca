package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.ConnectionInitializationException;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;

import java.io.IOException;
import java.util.Properties;

/**
 * The generic information about the particular type of connection.
 * Initialization,Destination and all information about the connection is held
 * in this class.
 * 
 * 
 * 
 */
public interface ConnectionManager {
	/**
	 * The remote peer is initialized based on the information provided. The
	 * local end is expected to be active.
	 * 
	 * @param remoteInfo
	 *            The information about the peer.
	 * @param properties
	 *            The properties for initialization.
	 * @throws ConnectionInitializationException
	 *             If any error occur while initailization.
	 */
	public void initializeConnection(Connection remoteInfo,
			Properties properties) throws ConnectionInitializationException;

	/**
	 * This would be initialized based on both the information received and the
	 * information provided in this behalf. The contents returned after this
	 * initializtion is shared between peers for further communication.
	 * 
	 * @param remoteInfo
	 *            The information about the peer.
	 * @param properties
	 *            The properties for initialization.
	 * @throws ConnectionInitializationException
	 *             If any error occur while initailization.
	 */
	public TransportInstantiationData initializeTransport(
			Connection remoteInfo, Properties properties)
			throws ConnectionInitializationException;

	/**
	 * This would initiate the transport and corresponding information is
	 * returned to the caller for further handshake.
	 * 
	 * @param address
	 *            The address using which the transport should be initialized to
	 *            the peer.
	 * @return The information to be sent to the peer. This cannot be null.
	 */
	public TransportInstantiationData initiateTransport(
			ConnectionFactory transportInfoProvider, Address address,
			Properties properties) throws ConnectionInitializationException;

	/**
	 * Once the init is done, the listening for the request should start.
	 * Creates a new Thread and loops in it.
	 * 
	 * @param connection
	 *            The Actual connection from which the request should attmepted
	 *            to be received
	 */
	public void startTransportRequestListener(Connection connection);

	/**
	 * All connections to the specified destination.
	 * 
	 * @return The respective connections to the specified destination.
	 * @param address Create Connections only for the address type specified in the argument.If this is null all connections types will be returned.
	 * 
	 */
	public Connection[] getAllConnections(Address address);
	 

	/**
	 * The payload to to be sent across the channel
	 * 
	 * @param packet
	 *            The Packet to be written in to the channel
	 * @throws IOException
	 *             If the connection errors while transmitting the packet
	 */
	public Packet writePayload(Payload packet)
			throws IOException ,TransportException;

	/**
	 * The packet to to be sent across the channel
	 * 
	 * @param packet
	 *            The packet to be written in to the channel
	 * @throws IOException
	 *             If the connection errors while transmitting the packet
	 */
	public Packet writePacket(Packet packet,Address expectedDestinationAddress)
			throws IOException,TransportException;

	/**
	 * The destination to which the connection is established
	 * 
	 * @return The destination. This cannot be null.
	 */
	public Address getDestination();
	
	/**
	 * Close all the connections to the specified address.If the address is null all connections will be closed.
	 * @param address
	 */
	public void closeAllConnections(Address address);

}
