/*
 * Adapts an already connected Socket to the SocketImpl contract so it can be wrapped in a new
 * Socket object. Creation, connect, bind, listen and accept do nothing because the wrapped socket
 * already exists; streams, shutdown of output and socket options are forwarded to it. Input goes
 * through one MelnotecInputStream built on first use. After close, address and port queries are
 * answered from values saved at close time.
 */
package com.melnotec.util.socket;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

/**
 * Socket implementation that delegates to an already created socket.
 */
public class TimeoutSocketImpl
  extends SocketImpl {
  /**
   * Set by the constructor and cleared by close; the forwarding methods need it non-null.
   */
  Socket socket = null;
  /**
   * Never assigned in this class, so getFileDescriptor returns null.
   */
  protected FileDescriptor fd;
  protected InetAddress address;
  protected int port;
  protected int localport;
  private InputStream in = null;

  public TimeoutSocketImpl(Socket socket) {
    this.socket = socket;
  }

  protected void create(boolean stream)
    throws IOException {
    
  }

  protected void connect(String host, int port)
    throws IOException {
  }

  protected void connect(InetAddress address, int port)
    throws IOException {
  }
  
  
  protected void bind(InetAddress host, int port)
    throws IOException {
  }

  protected void listen(int backlog)
    throws IOException {
  }

  protected void accept(SocketImpl s)
    throws IOException {
  }

  protected InputStream getInputStream()
    throws IOException {
    // Built once and reused, so every caller reads through the same MelnotecInputStream, which is
    // given the peer host name and port.
    if (this.in == null){
      this.in = new MelnotecInputStream(socket.getInputStream(),socket.getInetAddress().getHostName(),socket.getPort());
    }
    return this.in;
    
  }

  protected OutputStream getOutputStream()
    throws IOException {
    return socket.getOutputStream();
  }

  protected int available()
    throws IOException {
    // Reports 0 whatever the wrapped stream has buffered.
    return 0;
  }

  protected void close()
    throws IOException {
    // Saved before closing so getInetAddress, getPort and getLocalPort keep answering once socket
    // is null.
    address = socket.getInetAddress();
    port = socket.getPort();
    localport = socket.getLocalPort();
    socket.close();
    // After close the wrapped socket is dropped; its address and ports are kept for later
    // queries, while any other later call that uses it throws NullPointerException.
    socket = null;
  }

  protected void shutdownInput()
    throws IOException {
    // Input cannot be shut down separately; only output shutdown is forwarded.
    throw new IOException("Method not implemented!");
  }

  protected void shutdownOutput()
    throws IOException {
    socket.shutdownOutput();
  }

  protected FileDescriptor getFileDescriptor() {
    return fd;
  }

  protected InetAddress getInetAddress() {
    return socket == null ? address : socket.getInetAddress();
  }

  protected int getPort() {
    return socket == null ? port : socket.getPort();
  }

  protected int getLocalPort() {
    return socket == null ? localport : socket.getLocalPort();
  }

  public String toString() {
    return "Socket[addr=" + getInetAddress() + ",port=" + getPort() +
      ",localport=" + getLocalPort() + "]";
  }
  
  public void setOption(int opt, Object val) throws SocketException{
    switch (opt) {
      case SO_TIMEOUT:
        // val must be an Integer here; any other type throws ClassCastException.
        socket.setSoTimeout(((Integer) val).intValue()) ;
        break;
      case SO_LINGER:
        // Socket passes an Integer when linger is enabled and a Boolean when it is switched off,
        // so the type alone picks the branch.
        if (val instanceof Integer) {
          socket.setSoLinger(true,((Integer)val).intValue());
        }
        if (val instanceof Boolean) {
          socket.setSoLinger(false,0);
      }
        break;
      case SO_SNDBUF:
        socket.setSendBufferSize(((Integer) val).intValue());
        break;
      case TCP_NODELAY:
        socket.setTcpNoDelay(((Boolean) val).booleanValue());
        break;
      case SO_KEEPALIVE:
        socket.setKeepAlive(((Boolean) val).booleanValue());
        break;
      case SO_RCVBUF:
        socket.setReceiveBufferSize(((Integer) val).intValue());
        break;
      case SO_BINDADDR:
        // The local address of the wrapped socket is fixed, so any rebind request fails.
        throw new SocketException ("Cannot re-bind socket");
        
      default:
        throw new SocketException("unrecognized TCP option: " + opt);
    }
    return;
  }
  
  public Object getOption(int opt) throws SocketException {
    Object option = null;
    switch (opt){

    case SO_TIMEOUT:
      option = new Integer(socket.getSoTimeout());
      break;
    case SO_RCVBUF:
      option = new Integer(socket.getReceiveBufferSize());
      break;
    case SO_LINGER:
      // getSoLinger returns -1 when linger is disabled.
      option = new Integer(socket.getSoLinger());
      break;
    case SO_SNDBUF:
      option = new Integer(socket.getSendBufferSize());
      break;
    case TCP_NODELAY:
      option = new Boolean (socket.getTcpNoDelay());
      break;
    case SO_KEEPALIVE:
      option = new Boolean (socket.getKeepAlive());
      break;
    case SO_BINDADDR:
      option =socket.getLocalAddress(); 
      break;
    default:
      // Unknown options yield null here, whereas setOption throws for them.
      option = null ;
    }
    return option;
  }
  
	protected void connect(SocketAddress remoteAddr, int timeout) {
		// Like the other connects this does nothing; it lets Socket.connect mark the socket
		// connected. Urgent data is not supported on this wrapper.
	}

	protected void sendUrgentData(int value) {
		// Urgent data is refused with an error rather than an IOException.
		throw new AbstractMethodError();
	}


}
