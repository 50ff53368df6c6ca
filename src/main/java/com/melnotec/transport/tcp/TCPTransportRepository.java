/*
 * Keeps one process-wide registry, reached through getTCPTransportRepository because the
 * constructor is private, that maps each TransportID to its TCPTransport in a synchronized map; a
 * put with an existing ID replaces the earlier transport.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.TransportID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TCPTransportRepository {

	private static TCPTransportRepository repository = new TCPTransportRepository();
	Map repositoryMap = Collections.synchronizedMap(new HashMap());

	private TCPTransportRepository() {
	}

	public static TCPTransportRepository getTCPTransportRepository() {
		return repository;
	}

	public void putTransport(TransportID transportID, TCPTransport tcpTransport) {
		repositoryMap.put(transportID, tcpTransport);
	}

	public TCPTransport getTransport(TransportID transportID) {
		// Returns null when no transport is registered for the ID.
		return (TCPTransport) repositoryMap.get(transportID);
	}

	public void removeTransport(TransportID transportID) {
		repositoryMap.remove(transportID);
	}

	public String toString() {
		return repositoryMap.toString();
	}
}
