package com.melnotec.services.transport.spi;

import java.net.Socket;

/**
 * This represents a connection to the client
 *
 */

public class ClientConnection {

    /**
     * This class holds references only: it never opens, reads or closes the socket, and it pairs
     * the socket with the client's VM id.
     */
    private UVMID vmid;

    private Socket clientSocket;

    /**
     * Constructs a <code>ClientConnection</code> object.
     * @param clientSocket - the <code>Socket</code> object will
     * have the socket connection to the client
     * @param vmid - This is the UVMID representing the VM were the 
     * client is running
     */
    public ClientConnection(Socket clientSocket, UVMID vmid) {
        super();
        this.clientSocket = clientSocket;
        this.vmid = vmid;
    }

    /**
     * returns the UVMID of the Client
     * @return
     */
    public UVMID getVMId() {
        return vmid;
    }

    /**
     * returns the socket of the client
     * @return
     */
    public Socket getClientSocket() {
        return clientSocket;
    }

}
