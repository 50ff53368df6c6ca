package com.melnotec.services.transport.spi;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Server endpoint that binds, accepts virtual connections with a timeout, and closes. Unlike
 * VirtualConnection, bind and close may throw IOException.
 */
public interface VirtualServerConnection {

    /**
     * Binds to the port
     */
    public void bind(InetAddress host, int port) throws IOException;

    /**
     * Binds to a server port.
     *
     * @param host
     */
    public void bind(InetAddress host) throws IOException;
    
    /**
     * Accepts requests from clients
     */
    public VirtualConnection acceptRequest(long timeOut);
    
    public int getLocalPort();
    
    public InetAddress getLocalSocketAddress();

    /**
     *
     * @return true if closed
     */
    public boolean isClosed();

    /**
     * Closes the virtual connection.
     *
     */
    public void close() throws IOException;
}
