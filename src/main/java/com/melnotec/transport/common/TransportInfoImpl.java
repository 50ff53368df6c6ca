/*
 * Holds the local and remote address and port of a transport connection; all four values are set
 * once in the constructor and have no setters.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportInfo;

import java.net.InetAddress;

public class TransportInfoImpl implements TransportInfo {
	private InetAddress localAddress;

	private InetAddress remoteAddress;

	private int localPort;

	private int remotePort;

	public TransportInfoImpl(InetAddress localAddress, InetAddress remoteAddress, int localPort, int remotePort) {
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.localPort = localPort;
		this.remotePort = remotePort;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportInfo#getLocalAddress()
	 */
	public InetAddress getLocalAddress() {
		return localAddress;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportInfo#getRemoteAddress()
	 */
	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportInfo#getLocalPort()
	 */
	public int getLocalPort() {
		return localPort;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportInfo#getRemotePort()
	 */
	public int getRemotePort() {
		return remotePort;
	}

	public String toString() {
		// With local port 5000 and remote port 6000 this reads "Local Address[<local
		// address>,5000] Remote Address[<remote address>,6000]", each address in its own toString
		// form; a null address prints as "null".
		return "Local Address[" + localAddress + "," + localPort + "] Remote Address[" + remoteAddress + "," + remotePort + "]";
	}
}
