package com.melnotec.util.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Server socket that either works on its own or delegates to a wrapped
 * ServerSocket, and hands out accepted connections as MelnotecSocketImpl.
 *
 */
public class MelnotecServerSocket extends ServerSocket {
	/**
	 * Null means this object is itself the listening socket; otherwise every overridden call goes
	 * to this wrapped socket.
	 */
	private ServerSocket serverSocket;
	
	/**
	 * Creates a server socket, bound to the specified port. 
	 */
	public MelnotecServerSocket(int port) throws IOException {
		super(port);
	}
	
	/**
	 * Creates a server socket and binds it to the specified local port number,
	 * with the specified backlog. 
	 */
	public MelnotecServerSocket(int port, int backlog) throws IOException {
		super(port, backlog);
	}
	
	/**
	 * Constructor which keeps track of the serverSocket
	 * 
	 * @param serverSocket
	 * @throws IOException
	 */
	public MelnotecServerSocket(ServerSocket serverSocket) throws IOException {
		// The superclass needs a socket of its own, so an ephemeral port is bound here and
		// released at once; a failure to release it is ignored.
		super(0);
		try {
			// Runs while serverSocket is still null, so it closes the superclass socket and not
			// the wrapped one; assigning the field first would close the socket being wrapped.
			close();
		} catch (Throwable e) {}
		this.serverSocket = serverSocket;
	}
	
	/**
	 * Create a server with the specified port, listen backlog, 
	 * and local IP address to bind to. 
	 */
	public MelnotecServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException {
		super(port, backlog, bindAddr);
	}

	public InetAddress getInetAddress() {
		if (serverSocket == null)
			return super.getInetAddress();
		return serverSocket.getInetAddress();
	}
	
	public int getLocalPort() {
		if (serverSocket == null)
			return super.getLocalPort();
		return serverSocket.getLocalPort();
	}
	
	public void close() throws IOException {
		if (serverSocket == null)
			super.close();
		else
			serverSocket.close();			
	}

	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (serverSocket == null)
			super.setSoTimeout(timeout);
		else
			serverSocket.setSoTimeout(timeout);			
	}

	public synchronized int getSoTimeout() throws IOException {
		if (serverSocket == null)
			return super.getSoTimeout();
		return serverSocket.getSoTimeout();
	}

	public String toString() {
		if (serverSocket == null)
			return super.toString();
		return serverSocket.toString();
	}

	/**
	 * Callers always get a MelnotecSocketImpl, whether the connection was accepted here or by the
	 * wrapped server socket.
	 */
	public Socket accept() throws IOException {
		if (serverSocket == null) {
			// The protected constructor gives an unconnected socket for implAccept to fill in.
			MelnotecSocketImpl impl = new MelnotecSocketImpl();
			implAccept(impl);
			return impl;
		}
		Socket sock = serverSocket.accept();
		return new MelnotecSocketImpl(sock);
	}
}
