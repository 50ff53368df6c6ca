package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.ConnectionInitializationException;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.util.common.Debug;
import com.melnotec.util.thread.MelnotecThread;
import com.melnotec.util.thread.MelnotecThreadGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The {@link ConnectionManager} of one destination, as handed out by the
 * {@link ConnectionManagerFactory}. Each connection it holds is read and
 * written by its own {@link PacketReaderWriter}; a connection whose reader
 * has stopped is dropped the next time the connections are looked at.
 * Transports initiated to the destination share one live connection.
 */
public class ConnectionManagerImpl implements ConnectionManager {

	private Address destination;

	private ServiceRequestHandler handler;

	/** Connection to its PacketReaderWriter, in the order they were added. */
	private Map connections = new LinkedHashMap();

	public ConnectionManagerImpl(Address destination,
			ServiceRequestHandler handler) {
		this.destination = destination;
		this.handler = handler;
	}

	/**
	 * Starts reading the connection of a peer that will request transports
	 * on it; each request is accepted as it arrives.
	 */
	public void initializeConnection(Connection remoteInfo,
			Properties properties) throws ConnectionInitializationException {
		PacketReaderWriter readerWriter = addConnection(remoteInfo, properties);
		readerWriter.listenForTransportRequest();
		startTransportRequestListener(remoteInfo);
	}

	/**
	 * Starts reading the connection and accepts the first transport the peer
	 * requests on it.
	 */
	public TransportInstantiationData initializeTransport(
			Connection remoteInfo, Properties properties)
			throws ConnectionInitializationException {
		PacketReaderWriter readerWriter = addConnection(remoteInfo, properties);
		startTransportRequestListener(remoteInfo);
		try {
			return readerWriter.initializeTransport();
		} catch (Throwable t) {
			throw new ConnectionInitializationException("TR0001", t);
		}
	}

	/**
	 * Requests a transport from the destination over the live connection to
	 * it, connecting first through the factory if there is none.
	 */
	public synchronized TransportInstantiationData initiateTransport(
			ConnectionFactory transportInfoProvider, Address address,
			Properties properties) throws ConnectionInitializationException {
		Connection connection = null;
		Connection[] live = getAllConnections(destination);
		if (live.length > 0) {
			connection = live[0];
		} else {
			try {
				connection = transportInfoProvider.createConnection(
						destination, address, properties);
			} catch (IOException e) {
				throw new ConnectionInitializationException("TR0001", e);
			}
			try {
				addConnection(connection, properties);
			} catch (ConnectionInitializationException e) {
				connection.close();
				throw e;
			}
			startTransportRequestListener(connection);
		}
		try {
			TransportInstantiationData data = getReaderWriter(connection)
					.initiateTransport();
			Address local = connection.getLocalAddress();
			Address remote = connection.getDestination();
			data.setTransportInfo(new TransportInfoImpl(local.getAddress(),
					remote.getAddress(), local.getPort(), remote.getPort()));
			return data;
		} catch (Throwable t) {
			throw new ConnectionInitializationException("TR0001", t);
		}
	}

	/**
	 * Starts the thread that reads the packets of the connection.
	 */
	public void startTransportRequestListener(Connection connection) {
		PacketReaderWriter readerWriter = getReaderWriter(connection);
		new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP,
				readerWriter, "PacketReader[" + connection.getDestination()
						+ "]").start();
	}

	/**
	 * @return the live connections to the address, or all live ones when
	 *         the address is null.
	 */
	public synchronized Connection[] getAllConnections(Address address) {
		List list = new ArrayList();
		Iterator iterator = connections.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Connection connection = (Connection) entry.getKey();
			if (!((PacketReaderWriter) entry.getValue()).isAlive()) {
				iterator.remove();
				connection.close();
				continue;
			}
			if (address == null || address.equals(connection.getDestination())) {
				list.add(connection);
			}
		}
		return (Connection[]) list.toArray(new Connection[0]);
	}

	/**
	 * Writes the payload on the first live connection. Without one a NACK
	 * is returned.
	 */
	public Packet writePayload(Payload packet) throws IOException,
			TransportException {
		Connection[] live = getAllConnections(null);
		if (live.length == 0) {
			return noConnection(packet);
		}
		return getReaderWriter(live[0]).writePayload(packet);
	}

	/**
	 * Writes the packet on a live connection to the expected address, or on
	 * the first live one if none goes there. Without one a NACK is returned.
	 */
	public Packet writePacket(Packet packet, Address expectedDestinationAddress)
			throws IOException, TransportException {
		Connection[] live = getAllConnections(expectedDestinationAddress);
		if (live.length == 0) {
			live = getAllConnections(null);
		}
		if (live.length == 0) {
			return noConnection(packet);
		}
		return getReaderWriter(live[0]).writePayload(packet);
	}

	public Address getDestination() {
		return destination;
	}

	/**
	 * Stops reading and closes the connections to the address, or all of
	 * them when the address is null.
	 */
	public synchronized void closeAllConnections(Address address) {
		Iterator iterator = connections.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Connection connection = (Connection) entry.getKey();
			if (address == null || address.equals(connection.getDestination())) {
				((PacketReaderWriter) entry.getValue()).stopReading();
				connection.close();
				iterator.remove();
			}
		}
	}

	private synchronized PacketReaderWriter addConnection(
			Connection connection, Properties properties)
			throws ConnectionInitializationException {
		PacketReaderWriter readerWriter = PacketReaderFactory
				.getPacketReaderFactory().createPacketReader(connection,
						properties);
		if (readerWriter == null) {
			throw new ConnectionInitializationException("TR0001",
					"No packet reader registered for connection type ["
							+ connection.getType() + "]");
		}
		readerWriter.setServiceRequestHandler(handler);
		connections.put(connection, readerWriter);
		return readerWriter;
	}

	private synchronized PacketReaderWriter getReaderWriter(Connection connection) {
		return (PacketReaderWriter) connections.get(connection);
	}

	private Packet noConnection(Packet packet) {
		IOException e = new IOException("No connection to " + destination);
		Debug.debug(e);
		return new ACK(packet, e, e.getMessage());
	}

	public String toString() {
		return "ConnectionManager[" + destination + "] connections["
				+ connections.keySet() + "]";
	}
}
