package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;

import java.util.Properties;

/**
 * This interface represents the logical common connection. The intention here
 * is to have a common abstraction which can be shared between various
 * implementations. Of course the corresponding {@link ConnectionFactory}
 * should also be provided to create an instance of this.
 * 
 * 
 * @see com.melnotec.services.transport.spi.Address
 * @see ConnectionFactory
 * 
 */
public interface Connection {
	/**
	 * This represents the type of the connection.
	 * 
	 * @return The type of the connection.
	 */
	public short getType();

	/**
	 * @return The destination address of the peer to which the connection is established
	 */
	public Address getDestination();

	/**
	 * @return The address through which the connection is done locally
	 */
	public Address getLocalAddress();

	/**
	 * This can be used for getting access to the actual physical connection.
	 * 
	 * @return The actual connection. Need to cast to the actual type and use
	 *         accordingly.
	 */
	public Object getPhysicalConnection();

	/**
	 * @return The {@link ConnectionFactory} to create this instance.
	 */
	public ConnectionFactory getConnectionFactory();

	/**
	 * @return The {@link Properties} for this connection.
	 */
	public Properties getProperties();

	/**
	 * Closes this connection.
	 */
	public void close();

}
