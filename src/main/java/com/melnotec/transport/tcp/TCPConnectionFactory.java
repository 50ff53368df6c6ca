/*
 * Opens client-side TCP sockets to a remote address and wraps each one in a TCPConnection. A
 * custom RMIClientSocketFactory is tried first when one is given; if it is absent or fails, plain
 * sockets are opened in a retry loop. The retry count, read timeout and buffer sizes come from
 * global transport properties, which are read once when the class loads. After the socket options
 * are set, the local VM identifier from UVMIDProvider is written as a serialized object, and the
 * accepting side reads it before anything else.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.config.TransportPropertiesList;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.UVMIDProvider;
import com.melnotec.transport.common.Connection;
import com.melnotec.transport.common.ConnectionFactory;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Properties;

public class TCPConnectionFactory implements ConnectionFactory {

	private static PLogger logger = PLogger
			.getLogger(TCPConnectionFactory.class.getName());

	private RMIClientSocketFactory csf;
	
	/**
	 * These settings are read in static initializers, so they are fixed when the class loads; a
	 * non-numeric value makes Integer.parseInt throw and class initialization fail.
	 */
	private static Properties globalProperties = GlobalTransportConfig
	.getGlobalConfiguration().getGlobalProperties();

	/**
	 * Value is in seconds and is multiplied by 1000 for setSoTimeout, so 30 becomes 30000 ms.
	 */
	private static int socketTimeout = Integer.parseInt(globalProperties
			.getProperty("socket-timeout-seconds", String.valueOf(TransportPropertiesList.DEFAULT_SOCKET_TIMEOUT)));

	private static int sendBufferSize = Integer.parseInt(globalProperties
			.getProperty("send-buffer-bytes", String.valueOf(TransportPropertiesList.DEFAULT_SEND_BUFFER_SIZE)));

	private static int receiveBufferSize = Integer.parseInt(globalProperties
			.getProperty("receive-buffer-bytes", String.valueOf(TransportPropertiesList.DEFAULT_RECV_BUFFER_SIZE)));

	/**
	 * Counts extra attempts after the first one: the loop runs at most retrials + 1 times, so 2
	 * gives three tries.
	 */
	private static int socketConnectRetrials = Integer.parseInt(globalProperties
			.getProperty("socket-connect-retrials", String.valueOf(TransportPropertiesList.DEFAULT_SOCKET_CONNECT_RETRIALS)));

	/**
	 * csf may be null, in which case only plain sockets are used.
	 */
	public TCPConnectionFactory(RMIClientSocketFactory csf) {
		this.csf = csf;
	}

	public TCPConnectionFactory() {
	}

	
	public Connection createConnection(Address remoteAddress,
			Address localAddress, Properties properties) throws IOException {

		Socket connectSocket = null;

		if (remoteAddress == null) {
			throw new IllegalArgumentException(
					"The destination address cannot be null.");
		}

		
		// A failure of the custom factory is swallowed, and connectSocket stays null so the
		// plain-socket loop below takes over.
		if (csf != null) {
			try {
				connectSocket = csf.createSocket(remoteAddress.getAddress()
						.getHostAddress(), remoteAddress.getPort());
			} catch (IOException e) {
			}
		}

		
		for (int i = 0;
				i < socketConnectRetrials + 1 && connectSocket == null;
				i++) {
			try {
				// With a local address, the socket binds to that local address and port before
				// connecting.
				if (localAddress != null && connectSocket == null) {
					connectSocket = new Socket(remoteAddress.getAddress(),
							remoteAddress.getPort(), localAddress.getAddress(),
							localAddress.getPort());
				} else if (connectSocket == null) {
					connectSocket = new Socket(remoteAddress.getAddress(),
							remoteAddress.getPort());
				}

			} catch (IOException e) {
				// Only the last attempt's exception propagates. With retrials 2, failures at i=0
				// and i=1 retry, and a failure at i=2 is thrown.
				if (socketConnectRetrials == i) {
					throw e;
				}
			}

		}

		
		// Each option is set in its own try, so an option the platform rejects does not stop the
		// others or the connection.
		try {
			connectSocket.setTcpNoDelay(true);
		} catch (SocketException e) {
		}

		try {
			connectSocket.setKeepAlive(true);
		} catch (Exception e) {
		}

		try {
			connectSocket.setSoTimeout(socketTimeout * 1000);
		} catch (Exception e) {
		}

		try {
			connectSocket.setSendBufferSize(sendBufferSize);
		} catch (Exception e) {
		}

		try {
			connectSocket.setReceiveBufferSize(receiveBufferSize);
		} catch (Exception e) {
		}

		
		// The identifier must be the first object on the stream. If writing it fails, the socket
		// is closed so it does not leak, and the original exception is rethrown.
		try {
			ObjectOutputStream oos = new ObjectOutputStream(connectSocket
					.getOutputStream());
			oos.writeObject(UVMIDProvider.getUVMID());
		} catch (IOException e) {
			try {
				connectSocket.close();
			} catch (IOException closeException) {
			}
			throw e;
		}
		
		// The factory passes itself to the connection along with the caller's properties.
		return new TCPConnection(connectSocket, this, properties);
	}

}
