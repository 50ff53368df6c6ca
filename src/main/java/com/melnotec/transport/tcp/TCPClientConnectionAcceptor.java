/*
 * Supplies one shared TCP connection handler that builds TCPTransport objects from instantiation
 * data and retires them by transport ID, consulting TCPTransportRepository for a transport already
 * registered under that ID.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.transport.common.ClientConnectionHandler;
import com.melnotec.transport.common.TransportInstantiationData;

/**
 * Handles the TCP client connections.
 *
 */
public class TCPClientConnectionAcceptor extends ClientConnectionHandler {

    private static TCPClientConnectionAcceptor acceptor = new TCPClientConnectionAcceptor();

    /**
     * Returns the tcp client connection acceptor.
     *
     * @return returns the tcp client connection acceptor.
     */
    public static TCPClientConnectionAcceptor getTCPClientConnectionAcceptor() {
        return acceptor;
    }

    /**
     * A transport already in the repository under the same ID means both ends live in this
     * process. The existing and the new transport are then linked to each other as targets and
     * marked same-VM; otherwise a plain new transport is returned.
     */
    protected Transport getTransport(TransportInstantiationData data) {
        TCPTransport transport = TCPTransportRepository.getTCPTransportRepository().getTransport(data.getTransportID());

        if (transport != null) {
            TCPTransport remoteTransport = new TCPTransport(data);
            transport.isSameVM = true;
            transport.targetTransport = remoteTransport;
            remoteTransport.isSameVM = true;
            remoteTransport.targetTransport = transport;
            return remoteTransport;
        }

        return new TCPTransport(data);
    }
    
    /**
     * Marks any registered transport closed before removing it, and reports true even when the ID
     * was not registered.
     */
    protected boolean terminateTransport(TransportID id) {
        TCPTransport t = TCPTransportRepository.getTCPTransportRepository().getTransport(id);
        if (t != null) {
        	t.closed = true;
        }
        TCPTransportRepository.getTCPTransportRepository().removeTransport(id);
        return true;
    }
}
