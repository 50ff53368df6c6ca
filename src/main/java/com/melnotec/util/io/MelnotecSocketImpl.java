package com.melnotec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;

/**
 * Socket that either works on its own or delegates all calls to a
 * wrapped Socket.
 *
 */
public class MelnotecSocketImpl extends Socket {
	/**
	 * Null means this object is itself the socket. Otherwise the overridden calls below go to this
	 * wrapped socket, and any method not overridden here still acts on the unconnected superclass
	 * state.
	 */
	private Socket socket;
	
	/**
	 * Creates an unconnected socket
	 */
	protected MelnotecSocketImpl() {}
	
	/**
	 * Constructor which keeps track of the socket
	 * 
	 * @param socket
	 */
	public MelnotecSocketImpl(Socket socket) {
		// The implicit Socket() superclass call creates an unconnected socket that the delegating
		// methods never use.
		this.socket = socket;
	}
	/**
	 * Creates an unconnected socket with the given SocketImpl. 
	 */
	protected MelnotecSocketImpl(SocketImpl impl) throws SocketException {
		super(impl);
	}

	/**
	 * Creates a stream socket and connects it to the specified
	 * port number on the named host.
	 */
	public MelnotecSocketImpl(String host, int port) throws UnknownHostException, IOException {
		super(host, port);
	}

	/**
	 * creates a stream socket and connects it to the specified
	 * port number at the specified IP address.
	 */
	public MelnotecSocketImpl(InetAddress address, int port) throws IOException {
		super(address, port);
	}
	
	/**
	 * creates a socket and connects it to the specified remote host on
	 * the specified remote port. 
	 */
	public MelnotecSocketImpl(String host, int port, InetAddress localAddr, int localPort) throws IOException {
		super(host, port, localAddr, localPort);
	}

	/**
	 * creates a socket and connects it to the specified remote address on
	 * the specified remote port. 
	 */
	public MelnotecSocketImpl(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
		super(address, port, localAddr, localPort);
	}

	/**
	 * Creates a socket and connects it to the named host on the
	 * specified port; the socket will operate in UDP unless the
	 * specified streaming parameter is true.
	 *  
	 */
	public MelnotecSocketImpl(String host, int port, boolean stream) throws IOException {
		// Passing false for stream selects a datagram socket instead of a stream socket.
		super(host, port, stream);
	}

	/**
	 * Creates a socket using the specified address, port, and streaming flag. 
	 */
	public MelnotecSocketImpl(InetAddress address, int port, boolean stream) throws IOException {
		super(address, port, stream);
	}

	public InetAddress getInetAddress() {
		if (socket == null)
			return super.getInetAddress();
		return socket.getInetAddress();
	}
	
	public InetAddress getLocalAddress() {
		if (socket == null)
			return super.getLocalAddress();
		return socket.getLocalAddress();
	}
	
	public int getPort() {
		if (socket == null)
			return super.getPort();
		return socket.getPort();
	}
	
	public int getLocalPort() {
		if (socket == null)
			return super.getLocalPort();
		return socket.getLocalPort();
	}
	
	public InputStream getInputStream() throws IOException {
		if (socket == null)
			return super.getInputStream();
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {		
		if (socket == null)
			return super.getOutputStream();
		return socket.getOutputStream();
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
		if (socket == null)
			super.setTcpNoDelay(on);
		else
			socket.setTcpNoDelay(on);		
	}

	public boolean getTcpNoDelay() throws SocketException {
		if (socket == null)
			return super.getTcpNoDelay();
		return socket.getTcpNoDelay();
	}

	public void setSoLinger(boolean on, int linger) throws SocketException {
		if (socket == null)
			super.setSoLinger(on, linger);
		else
			socket.setSoLinger(on, linger);			
	}

	public int getSoLinger() throws SocketException {
		if (socket == null)
			return super.getSoLinger();
		return socket.getSoLinger();
	}

	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (socket == null)
			super.setSoTimeout(timeout);
		else			
			socket.setSoTimeout(timeout);		
	}

	public synchronized int getSoTimeout() throws SocketException {
		if (socket == null)
			return super.getSoTimeout();
		return socket.getSoTimeout();
	}

	public synchronized void setSendBufferSize(int size) throws SocketException {
		if (socket == null)
			super.setSendBufferSize(size);
		else
			socket.setSendBufferSize(size);
	}

	public synchronized int getSendBufferSize() throws SocketException {
		if (socket == null)
			return super.getSendBufferSize();
		return socket.getSendBufferSize();
	}

	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		if (socket == null)
			super.setReceiveBufferSize(size);
		else
			socket.setReceiveBufferSize(size);		
	}

	public synchronized int getReceiveBufferSize() throws SocketException {
		if (socket == null)
			return super.getReceiveBufferSize();
		return socket.getReceiveBufferSize();
	}

	public void setKeepAlive(boolean on) throws SocketException {
		if (socket == null)
			super.setKeepAlive(on);
		else
			socket.setKeepAlive(on);
	}

	public boolean getKeepAlive() throws SocketException {
		if (socket == null)
			return super.getKeepAlive();
		return socket.getKeepAlive();
	}

	public void shutdownInput() throws IOException {
		if (socket == null)
			super.shutdownInput();
		else
			socket.shutdownInput();
	}

	public void shutdownOutput() throws IOException {
		if (socket == null)
			super.shutdownOutput();
		else
			socket.shutdownOutput();
	}

	public boolean isConnected() {
		if (socket == null)
			return super.isConnected();
		return socket.isConnected();
	}

	public boolean isBound() {
		if (socket == null)
			return super.isBound();
		return socket.isBound();
	}

	public boolean isClosed() {
		if (socket == null)
			return super.isClosed();
		return socket.isClosed();
	}

	public SocketAddress getRemoteSocketAddress() {
		if (socket == null)
			return super.getRemoteSocketAddress();
		return socket.getRemoteSocketAddress();
	}

	public SocketAddress getLocalSocketAddress() {
		if (socket == null)
			return super.getLocalSocketAddress();
		return socket.getLocalSocketAddress();
	}

	public String toString() {		
		if (socket == null)
			return super.toString();
		return socket.toString();
	}

	/**
	 * In wrapped mode only the wrapped socket is closed.
	 */
	public synchronized void close() throws IOException {
		if (socket == null)
			super.close();
		else
			socket.close();			
	}
	
	/**
	 * Closes the socket when the object is garbage collected, wrapped socket included, so dropping
	 * the last reference to a wrapper also closes the connection it wraps; errors are swallowed.
	 */
	public void finalize() {
		try {
			close();
		} catch (Exception e) {}
	}
}
