package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;

import java.io.IOException;
import java.util.Properties;

/**
 * This interface represents a factory to create {@link Connection}. Factory
 * represents the desired creation pattern and one factory to an implementation.
 * 
 * 
 * @see com.melnotec.services.transport.spi.Address
 * @see Connection
 * 
 */
public interface ConnectionFactory {
	/**
	 * Creates a connection with the specified parameters. Can be used for
	 * establishing the connection as well.
	 * 
	 * @param localAddress
	 *            The address through which the connection has to be made.This
	 *            can be null if the system default address can be used
	 * @param destination
	 *            The destination to which the connection should established and
	 *            cannot be null
	 * @param properties
	 *            The properties to be used for creating the connection. This
	 *            can be null
	 * 
	 * @return The new {@link Connection} created
	 * @throws IOException if the address is not reachable or Any Exception which occurs while trying to create the physical Connection. 
	 */
	public Connection createConnection(Address localAddress,Address destination,Properties properties) throws IOException;

}
