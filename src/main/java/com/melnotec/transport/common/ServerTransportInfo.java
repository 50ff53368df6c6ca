/*
 * Serializable record of where a server transport listens and how: address, port, IP access block
 * and protocol, fixed at construction and exposed through getters only.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.IPAccessControlBlock;

import java.io.Serializable;
import java.net.InetAddress;

public class ServerTransportInfo implements Serializable {
	/**
	 * Serializing an instance needs the access block to be serializable or null, because the field
	 * is not transient.
	 */
	private IPAccessControlBlock acceesBlock;
	private InetAddress address;
	private int port;
	private short protocol;

	public ServerTransportInfo(InetAddress address, int port, IPAccessControlBlock block, short protocol) {
		this.address = address;
		this.port = port;
		acceesBlock = block;
		this.protocol = protocol;
	}
	
	public IPAccessControlBlock getAcceesBlock() {
		return acceesBlock;
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public short getProtocol() {
		return protocol;
	}

}
