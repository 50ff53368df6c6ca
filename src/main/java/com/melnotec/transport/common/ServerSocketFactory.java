/*
 * Creates, tracks and closes listening sockets for the transport layer through one shared
 * instance. Each open socket is recorded under an Address made of the requested InetAddress and
 * the port actually bound, which is how later accept, close and in-use checks find it.
 * openServerSocket binds a socket and returns a ServerTransportImpl whose accepts go through
 * acceptClientRequest one call at a time. startServer instead binds and runs an AcceptorTask on
 * its own thread, which passes each accepted connection to a ServiceRequestHandler.
 * closeServerSocket stops that task before it closes the socket.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.config.TransportPropertiesList;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.ClientConnection;
import com.melnotec.services.transport.spi.IPAccessControlBlock;
import com.melnotec.services.transport.spi.ServerTransport;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.UVMID;
import com.melnotec.util.common.Debug;
import com.melnotec.util.io.MelnotecServerSocket;
import com.melnotec.util.thread.MelnotecThread;
import com.melnotec.util.thread.MelnotecThreadGroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ServerSocketFactory {  

    /**
     * Keyed by Address(local address, bound port), and holds every socket this factory has opened
     * and not yet closed.
     */
    private Map addressToSocketMap = new HashMap();
    /**
     * Only sockets opened by startServer get an entry here; openServerSocket adds none.
     */
    private Map addressToTaskMap = new HashMap();
    /**
     * Read once when the class loads, from the global "accept-backlog" property, falling back to
     * the configured default. It is used only when no RMI server socket factory is supplied.
     */
    private static int acceptBacklog = Integer.parseInt(GlobalTransportConfig.getGlobalConfiguration().getGlobalProperties().getProperty("accept-backlog", String.valueOf(TransportPropertiesList.DEFAULT_ACCEPT_BACKLOG)));

    static ServerSocketFactory factory = new ServerSocketFactory();
    
    
    public static ServerSocketFactory getServerSocketFactory() {
        return factory;
    }
    
    private ServerSocketFactory() {
        
    }
    
    public ServerTransport openServerSocket(InetAddress address, int port, IPAccessControlBlock accessControlBlock, Properties props) throws IOException {
        // Port 0 never counts as in use, so a request for an ephemeral port always goes ahead.
        if(checkIfInUse(address, port)) {
            throw new IOException("The Address[" + address + "," + port + " is in use]");
        }
	    	RMIServerSocketFactory ssf = null;
	    	if(props != null) {
	    	    	// A caller-supplied RMIServerSocketFactory under "server-socket-factory" takes
	    	    	// over socket creation. It is given only the port, so the address and backlog
	    	    	// are not applied in that path.
	    	    	ssf = (RMIServerSocketFactory)props.get("server-socket-factory");
	    	}
	    	ServerSocket serverSocket = null;
	    	if(ssf == null) {
	    	    	serverSocket = new MelnotecServerSocket(port, acceptBacklog, address); 
	    	} else {
	    	   	serverSocket = new MelnotecServerSocket(ssf.createServerSocket(port));
	    	}
        // The key uses getLocalPort, not the argument. Asking for port 0 and being bound to, say,
        // 40123 records Address(address, 40123), and the returned transport carries 40123 too.
        addressToSocketMap.put(new Address(address, serverSocket.getLocalPort()), serverSocket);

        return new ServerTransportImpl(serverSocket.getLocalPort(), address, accessControlBlock);
    }

	public Socket acceptClientRequest(ServerTransport serverTransport, Properties props) throws IOException {
    		Address address = new Address(serverTransport.getLocalSocketAddress(), serverTransport.getLocalPort());
		// props must not be null here. A timeout of 0 or less leaves the socket's current
		// SO_TIMEOUT unchanged, so a value set by an earlier call stays in force.
		int timeout = Integer.parseInt(props.getProperty("accept-time-out", String.valueOf(0)));
    		ServerSocket serverSocket = (ServerSocket)addressToSocketMap.get(address);
    		
    		if(serverSocket == null) {
    			throw new IOException("No Server Socket opened on this address[" + address + "]");
    		}
    		Socket clientSocket = null;

		if (timeout > 0) {
    		serverSocket.setSoTimeout(timeout);
    		}
    		
    		// Blocks until a client connects. When a timeout is set, a SocketTimeoutException (an
    		// IOException) escapes to the caller.
    		clientSocket = serverSocket.accept();
    		try {
    		    // Turns off Nagle's algorithm; if that fails, the connection is still used.
    		    clientSocket.setTcpNoDelay(true);	
    		}catch(Exception e) {
    		    // ignore
    		}
    		
    		// A rejected client is closed and null is returned, so callers must check for null
    		// rather than expect an exception.
    		if((serverTransport.getAccessControlList() != null) &&!serverTransport.getAccessControlList().isAccessAllowed(clientSocket.getInetAddress())) {
    			// access denied.
    			clientSocket.close();
    			clientSocket = null;
    		}
		return clientSocket;
	}
   
    public int startServer(InetAddress address, int port, IPAccessControlBlock accessControlBlock, 
            				Properties props, ServiceRequestHandler handler) throws IOException {
        if(checkIfInUse(address, port)) {
            throw new IOException("The Address[" + address + "," + port + " is in use]");
        }
        
	    	RMIServerSocketFactory ssf = null;
	    	if(props != null) {
	    	    ssf = (RMIServerSocketFactory)props.get("server-socket-factory");
	    	}
	    	ServerSocket serverSocket = null;
	    	if(ssf == null) {
	    		serverSocket = new MelnotecServerSocket(port, acceptBacklog, address); 
	    	} else {
	       	serverSocket = new MelnotecServerSocket(ssf.createServerSocket(port));
	    	}
        
        // Each setter returns the task, so it can be configured in one chain.
        AcceptorTask task = new AcceptorTask().setServerSocket(
                serverSocket).setServiceRequestHandler(handler).setAccessControlList(accessControlBlock);
        MelnotecThread thread = new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP, task, "AcceptorThread");
        
        
        Address serverAddress = new Address(address, serverSocket.getLocalPort());
        // Both maps are filled before the thread starts, so closeServerSocket can find the task as
        // soon as this method returns. The bound port is returned because the caller may have
        // asked for port 0.
        addressToSocketMap.put(serverAddress, serverSocket);
        addressToTaskMap.put(serverAddress, task);
        
        thread.start();
        return serverSocket.getLocalPort();
    }
    
    public void closeServerSocket(InetAddress address, int port) throws IOException {
        // Closing an unknown address, or port 0, does nothing.
        if(!checkIfInUse(address, port)) {
            return;
        }
        
        Address serverAddress = new Address(address, port);
        
        ServerSocket serverSocket = (ServerSocket)addressToSocketMap.get(serverAddress);
        
        AcceptorTask task = (AcceptorTask)addressToTaskMap.get(serverAddress);
        if(task != null) {
            // The flag must be cleared before the socket is closed. Closing makes the blocked
            // accept throw, and the loop ends on that exception only if the flag is already false.
            task.stopAcceptingRequests();
        }
        addressToSocketMap.remove(serverAddress);
        addressToTaskMap.remove(serverAddress);
        serverSocket.close();
    }
    
    public void closeServerTransport(ServerTransport transport) throws IOException {
        closeServerSocket(transport.getLocalSocketAddress(), transport.getLocalPort());
    }
    
    public boolean checkIfInUse(InetAddress address, int port) {
        if(port == 0) {
            return false;
        }
        ServerSocket socket = (ServerSocket)addressToSocketMap.get(new Address(address, port));
        
        return socket != null;
    }
    
    public String toString() {
       return "In Use Addresses[" + addressToSocketMap+ "]";
    }
    
    
    /**
     * Accept loop that startServer runs on its own thread. Each accepted connection is handed to a
     * fresh thread, so a slow client does not hold up the next accept.
     */
    class AcceptorTask implements Runnable{
        private ServerSocket serverSocket;
        private ServiceRequestHandler handler;
        private IPAccessControlBlock accessContolList;
        /**
         * volatile, so the acceptor thread sees a stop request made from the thread that calls
         * closeServerSocket.
         */
        private volatile boolean acceptMoreRequests = true;
        
        public AcceptorTask setServiceRequestHandler(ServiceRequestHandler handler) {
            this.handler = handler;
            return this;
        }
        
        public AcceptorTask setAccessControlList(IPAccessControlBlock accessList) {
            this.accessContolList = accessList;
            return this;
        }
        
        public AcceptorTask setServerSocket(ServerSocket socket) {
            this.serverSocket = socket;
            return this;
        }
        
        public void stopAcceptingRequests() {
            acceptMoreRequests = false;
        }
        
        public void run() {
            while(acceptMoreRequests) {
                try {
                    if(serverSocket != null && handler != null) {
                        final Socket socket = serverSocket.accept();
                        try {
                            socket.setTcpNoDelay(true);	
                        }catch(Exception e) {
                            // ignore
                        }
                        
                        final ServiceRequestHandler h = handler;
                        
                        // A null access block admits every client.
                        if(accessContolList != null) {
                            if(accessContolList.isAccessAllowed(socket.getInetAddress()) == false) {
                                // access denied.
                                socket.close();
                                continue;
                            }
                        }
                        
                        new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP, "SocketDeliveryThread"){
                            public void run() {
                                final ClientConnection connection;
                                try {
                                    // read the uvmid of the client machine.
                                    ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
                                    // The client's first object on the stream must be its UVMID,
                                    // and the input filter limits what that read may deserialize.
                                    ois.setObjectInputFilter(TransportUtil.UVMID_FILTER);
                                    final UVMID uvmid = (UVMID)ois.readObject();
                                    connection = new ClientConnection(socket, uvmid);
                                } catch(Exception e) {
                                    // Any failure while reading the UVMID drops the connection
                                    // after logging it.
                                    Debug.debug(e);
                                    try {
                                        socket.close();
                                    }catch(Throwable t) {
                                        // ignored
                                    }
                                    return;
                                }
                                TransportServiceRequest request = new TransportServiceRequest("Request of connection from client accepted", 
                                        									"Client-Request-Accept", null, connection, null, (short)0);
                                ServiceResponse response = h.processServiceRequest(request);
                                
                                // The handler owns the connection from here on. A false status
                                // means it declined, and the socket is closed.
                                if(response.getServiceResponseStatus() == false) {
                                    try {
                                        socket.close();
                                    }catch(Throwable t) {
                                        // ignored
                                    }
                                }
                            }
                        }.start();
                    }
                }catch(IOException e) {
                    Debug.debug(e);
                    // An IOException while the task is still running is logged and the loop keeps
                    // accepting. Once stopAcceptingRequests has been called, the same exception
                    // ends the loop.
                    if(acceptMoreRequests == false) {
                        break;
                    }
                }
            }
        }
    }
}
