package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.UVMID;
import com.melnotec.transport.common.Connection;
import com.melnotec.transport.common.ConnectionFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

public class TCPConnection implements Connection {

    private Socket clientConnection;
    private Address clientAddress;
    private Address localAddress;
    private ConnectionFactory factory;
    private Properties properties;
    private UVMID clientVMId;

    /**
     * Constructs the TCPConnection.
     *
     * @param clientConnection
     * @param factory
     * @param properties
     */
    public TCPConnection(Socket clientConnection, ConnectionFactory factory, Properties properties) {
        if (clientConnection == null) {
            throw new IllegalArgumentException("Client connection cannot be null");
        }
        this.clientConnection = clientConnection;
        this.clientAddress = new Address(clientConnection.getInetAddress(), clientConnection.getPort());
        this.localAddress = new Address(clientConnection.getLocalAddress(), clientConnection.getLocalPort());
        this.factory = factory;
        this.properties = properties;

    }
    
    /**
     * Constructs the TCPConnection.
     *
     * @param clientConnection
     * @param factory
     * @param properties
     * @param clientVMId
     */
    public TCPConnection(Socket clientConnection, ConnectionFactory factory, Properties properties, UVMID clientVMId) {
        if (clientConnection == null) {
            throw new IllegalArgumentException("Client connection cannot be null");
        }
        this.clientConnection = clientConnection;
        this.clientAddress = new Address(clientConnection.getInetAddress(), clientConnection.getPort());
        this.localAddress = new Address(clientConnection.getLocalAddress(), clientConnection.getLocalPort());
        this.factory = factory;
        this.properties = properties;
        this.clientVMId = clientVMId;
    }

    /**
     * Returns the address to which this connection is connected.
     *
     * @return address to which this connection is connected.
     */
    public Address getDestination() {
        return clientAddress;
    }

    /**
     * Returns the address at which this connection is connected.
     *
     * @return address at which this connection is connected.
     */
    public Address getLocalAddress() {
        return localAddress;
    }

    /**
     * Returns the physical connection.
     *
     * @return physical connection
     */
    public Object getPhysicalConnection() {
        return clientConnection;
    }

    /**
     * Returns the connection type.
     *
     * @return connection type
     */
    public short getType() {
        return 1;
    }

    /**
     * Returns the connection factory by which this connection was created.
     *
     * @return connection factory by which this connection was created.
     */
    public ConnectionFactory getConnectionFactory() {
        return factory;
    }

    /**
     * Returns the properties.
     *
     * @return properties.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Closes the connection.
     */
    public void close() {
        try {
            clientConnection.close();
        } catch (IOException e) {
        }
    }
}
