/*
 * Dispatches TCP transport service requests by their type string to handlers that open, start and
 * stop server sockets, accept incoming clients, and initiate or terminate client connections. Each
 * handler wraps its outcome in a TransportServiceResponse: status true on success, or false with
 * the caught error, so failures are reported rather than thrown. Sockets are registered with a
 * ConnectionManager obtained from ConnectionManagerFactory and keyed by an Address. Server-side
 * handlers key it by the local address and port, and client-side ones by the remote. A shared
 * instance is exposed through getConnectionHandler and usually passes itself as the handler to the
 * socket factory and managers.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.ClientConnection;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.ServerTransport;
import com.melnotec.services.transport.spi.ServerTransportDelegate;
import com.melnotec.services.transport.spi.ServiceRequest;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.TransportInfo;
import com.melnotec.services.transport.spi.UVMID;
import com.melnotec.transport.common.ACK;
import com.melnotec.transport.common.AbstractServiceRequest;
import com.melnotec.transport.common.ConnectionManager;
import com.melnotec.transport.common.ConnectionManagerFactory;
import com.melnotec.transport.common.DefaultTransportTerminationRequest;
import com.melnotec.transport.common.ServerSocketFactory;
import com.melnotec.transport.common.ServerTransportDelegateImpl;
import com.melnotec.transport.common.ServerTransportImpl;
import com.melnotec.transport.common.ServerTransportInfo;
import com.melnotec.transport.common.TransportInfoImpl;
import com.melnotec.transport.common.TransportInstantiationData;
import com.melnotec.transport.common.TransportServiceResponse;
import com.melnotec.transport.common.TransportUtil;
import com.melnotec.util.common.Debug;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class TCPConnectionHandler implements ServiceRequestHandler {

	/**
	 * Client-Request-Accept is dispatched in processServiceRequest but is absent here, so accept()
	 * returns false for it.
	 */
	private static final List REQUEST_LIST = Arrays.asList(new String[] {
			"Server-Open-Request", "Server-Start-Request",
			"Server-Stop-Request", "Accept-Client-Request",
			"Transport-Request", "Connection-Termination-Request" });

	/**
	 * Server socket factory shared by the open, start, accept and stop paths.
	 */
	ServerSocketFactory factory = ServerSocketFactory.getServerSocketFactory();

	private static TCPConnectionHandler handler = new TCPConnectionHandler();

	public static TCPConnectionHandler getConnectionHandler() {
		return handler;
	}

	private static PLogger logger = PLogger
			.getLogger(TCPConnectionHandler.class.getName());

	public ServiceResponse processServiceRequest(ServiceRequest request) {
		
		// A null type throws NullPointerException; an unrecognised type returns null instead of a
		// response.
		String requestType = request.getServiceRequestType();
		if (requestType.equals("Server-Open-Request")) {
			return openServerSocket(request);
		} else if (requestType.equals("Server-Start-Request")) {
			return startServer(request);
		} else if (requestType.equals("Server-Stop-Request")) {
			return stopServer(request);
		} else if (requestType.equals("Accept-Client-Request")) {
			return acceptClientRequest(request);
		} else if (requestType.equals("Client-Request-Accept")) {
			return clientConnectionAccepted(request);
		} else if (requestType.equals("Transport-Request")) {
			return initiateClientConnection(request);
		} else if (requestType.equals("Connection-Termination-Request")) {
		    return terminateClientConnection(request);
		}
		return null;
	}

	
	public boolean accept(ServiceRequest request) {
		// Only protocol 1 is accepted, which is the value this class sets on the transports it
		// creates. The cast throws ClassCastException for requests not derived from
		// AbstractServiceRequest.
		if (((AbstractServiceRequest) request).getRequestProtocol() != 1)
			return false;
		String requestType = request.getServiceRequestType();
		return REQUEST_LIST.contains(requestType);
	}

	
	/**
	 * Opens a server socket from the ServerTransportInfo request data and tags it with protocol 1
	 * and the TCP layer name; on any Throwable the response carries the error, and the data stays
	 * null if opening failed.
	 */
	private ServiceResponse openServerSocket(ServiceRequest request) {
		ServerTransportInfo serverInfo = (ServerTransportInfo) request.getServiceRequestData();
		ServerTransportImpl serverTransport = null;
		TransportServiceResponse response = new TransportServiceResponse(
				"Response For opening the server socket",
				"Response for Server-Open-Request", request);
		try {
			serverTransport = (ServerTransportImpl) factory.openServerSocket(
					serverInfo.getAddress(), serverInfo.getPort(), serverInfo
							.getAcceesBlock(), request
							.getServiceRequestProperties());
			serverTransport.setProtocol((short) 1);
			serverTransport.setSourceName("TCPPhysicalLayer"); 
			response.setServiceResponseStatus(true);
		} catch (Throwable th) {
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(th);
		}
		response.setServiceResponseData(serverTransport);
		return response;
	}


	
	/**
	 * Waits for a client, reads its identifier, and registers a new TCPConnection with the
	 * connection manager for this server's local endpoint.
	 */
	private ServiceResponse acceptClientRequest(ServiceRequest request) {
		TransportServiceResponse response = new TransportServiceResponse(
				"Response For accepting client connection",
				"Accept-Client-Response", request);
		TransportInstantiationData data = null;
		Socket socket = null;
		try {
			ServerTransport serverTransport = (ServerTransport) request
					.getServiceRequestData();

			socket = factory.acceptClientRequest(serverTransport,
					request.getServiceRequestProperties());
			// The factory can return null without a client, and the loop retries until a socket
			// arrives, so this call can block indefinitely.
			while (socket == null) { 
				socket = factory.acceptClientRequest(serverTransport,
						request.getServiceRequestProperties());
			}
			
			// Reads the identifier that the client's TCPConnectionFactory writes first; the object
			// input filter limits which classes deserialization admits before the cast.
			ObjectInputStream ois = new ObjectInputStream(socket
					.getInputStream());
			ois.setObjectInputFilter(TransportUtil.UVMID_FILTER);
			UVMID otherUVMID = (UVMID) ois.readObject();
			
			// The manager key combines this side's local address and port with the peer's
			// identifier.
			Address address = new Address(socket.getLocalAddress(), socket
					.getLocalPort(), otherUVMID);
			data = ConnectionManagerFactory
					.getConnectionManagerFactory()
					.createOrGetConnectionManager(address, this)
					.initializeTransport(
							new TCPConnection(socket,
									new TCPConnectionFactory(), request.getServiceRequestProperties()),
							request.getServiceRequestProperties());

			// Records both endpoints; terminateClientConnection later rebuilds addresses from this
			// info.
			data.setTransportInfo(new TransportInfoImpl(socket
					.getLocalAddress(), socket.getInetAddress(), socket
					.getLocalPort(), socket.getPort()));

			response.setServiceResponseStatus(true);
		} catch (Throwable e) {
			// Closes the accepted socket on any failure so it is not left open.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(e);
		}
		response.setServiceResponseData(data);
		return response;
	}

	/**
	 * Starts a listening server through the factory, passing this handler for incoming clients.
	 * The port the factory returns, not the requested one, is stored in the
	 * ServerTransportDelegateImpl.
	 */
	private ServiceResponse startServer(ServiceRequest request) {
		ServerTransportInfo serverInfo = (ServerTransportInfo) request.getServiceRequestData();
		ServerTransportDelegateImpl serverTransport = null;
		TransportServiceResponse response = new TransportServiceResponse(
				"Response For Server Socket Connection Request",
				"Server-Start-Response", request);
		try {
			int port = factory.startServer(serverInfo.getAddress(),
					serverInfo.getPort(), 
					serverInfo.getAcceesBlock(), request
							.getServiceRequestProperties(), this);
			serverTransport = new ServerTransportDelegateImpl(port,
					serverInfo.getAddress(), serverInfo.getAcceesBlock());
			serverTransport.setProtocol((short) 1);
			serverTransport.setSourceName("TCPPhysicalLayer");
			response.setServiceResponseStatus(true);
		} catch (Throwable e) {
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(e);
		}
		response.setServiceResponseData(serverTransport);
		return response;

	}

	/**
	 * Order matters: connections under the local address are closed first, then the server socket,
	 * then the manager is removed. No response data is set.
	 */
	private ServiceResponse stopServer(ServiceRequest request) {
		TransportServiceResponse response = new TransportServiceResponse(
				"Response For Closing Server Socket",
				"Server-Stop-Response", request);
		try {
			ServerTransportDelegate serverTransport = (ServerTransportDelegate) request
					.getServiceRequestData();
			Address address = new Address(serverTransport
					.getLocalSocketAddress(), serverTransport.getLocalPort());
			ConnectionManagerFactory.getConnectionManagerFactory()
					.createOrGetConnectionManager(address, this)
					.closeAllConnections(address);
			factory.closeServerSocket(address.getAddress(),address.getPort());
			ConnectionManagerFactory.getConnectionManagerFactory()
					.removeConnectionManager(address);
			response.setServiceResponseStatus(true);

		} catch (Throwable t) {
			response.setServiceExecutionError(t);
			response.setServiceResponseStatus(false);
		}
		return response;
	}

	/**
	 * Handles a client the server side already accepted. It is keyed by the local endpoint plus
	 * the client's VM id from the ClientConnection, and its socket is wrapped in a TCPConnection
	 * and initialized; no response data is set.
	 */
	private ServiceResponse clientConnectionAccepted(ServiceRequest request) {
		TransportServiceResponse response = new TransportServiceResponse(
				"Response of connection from client accepted",
				"Client-Request-Accept-Response", request);

		TCPConnection connection = null;
		try {
			logger.debug("accepted client connection **************");

			ClientConnection clientConnection = (ClientConnection) request
					.getServiceRequestData();
			Socket socket = clientConnection.getClientSocket();
			Address address = new Address(socket.getLocalAddress(), socket
					.getLocalPort(), clientConnection.getVMId());
			
			ConnectionManager connnMgr = ConnectionManagerFactory
					.getConnectionManagerFactory().createOrGetConnectionManager(
							address, this);

			connection = new TCPConnection(socket, new TCPConnectionFactory(), request.getServiceRequestProperties());
			logger.debug("initializing connection ************");
			connnMgr.initializeConnection(connection, request
					.getServiceRequestProperties());
			response.setServiceResponseStatus(true);
		} catch (Throwable t) {
			Debug.debug(t);
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(t);
		}
		return response;
	}

	
	/**
	 * Client side: an optional "client-socket-factory" property overrides socket creation. The
	 * manager is keyed by the remote address and port, and initiateTransport receives the
	 * connection factory and local address.
	 */
	public ServiceResponse initiateClientConnection(ServiceRequest request) {
		TransportServiceResponse response = new TransportServiceResponse(
				"Response for connection to the server from the client",
				"Connection-Initiation-Response", request);
		TransportInstantiationData data = null;
		// prop may be null; csf then stays null and plain sockets are used.
		Hashtable prop = request.getServiceRequestProperties();
		RMIClientSocketFactory csf = null;
		if (prop != null) {
			csf = (RMIClientSocketFactory) prop.get("client-socket-factory");
		}
		logger.debug("in initiate client connection ***********");
		try {
			TransportInfo transport = (TransportInfo) request
					.getServiceRequestData();
			// This local variable hides the server socket factory field.
			TCPConnectionFactory factory = new TCPConnectionFactory(csf);
			logger.debug("creating connection ********");
			ConnectionManager connMgr = ConnectionManagerFactory
					.getConnectionManagerFactory().createOrGetConnectionManager(
							new Address(transport.getRemoteAddress(), transport
									.getRemotePort()), this);
			data = connMgr.initiateTransport(factory, new Address(transport.getLocalAddress(), transport.getLocalPort()), request
					.getServiceRequestProperties());

			response.setServiceResponseStatus(true);

		} catch (Throwable t) {
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(t);
		}
		response.setServiceResponseData(data);
		return response;
	}

	/**
	 * Sends a termination request through the connection manager and turns the reply packet into
	 * the response status.
	 */
	private ServiceResponse terminateClientConnection(ServiceRequest request) {
		TransportServiceResponse response=new TransportServiceResponse("Response for closing the connection to the server","Connection-Termination-Response",request);
		TransportInstantiationData transportData = (TransportInstantiationData)request.getServiceRequestData();
		TransportInfo tInfo = transportData.getTransportInfo();
		Address addr;
		// The client side keys its manager by the remote endpoint and the server side by the local
		// endpoint, matching how initiateClientConnection and acceptClientRequest registered them.
		if (transportData.isClientSideTransport())  {
			addr = new Address(tInfo.getRemoteAddress(), tInfo.getRemotePort());
		}else{
			addr = new Address(tInfo.getLocalAddress(), tInfo.getLocalPort());
		}
		// This runs outside the try, so wrong request data or missing transport info throws
		// instead of producing a failed response.
		ConnectionManager cm = ConnectionManagerFactory.getConnectionManagerFactory().createOrGetConnectionManager(addr, null);		
		try{
			Packet ackPacket= cm.writePacket(new DefaultTransportTerminationRequest(transportData),new Address(transportData.getTransportInfo().getRemoteAddress(),transportData.getTransportInfo().getRemotePort()));
			// A NACK records its cause; an acceptance returns status true with the packet as data.
			// Every other packet type, including NACK, ends with status false.
			if(ackPacket.getType()==Packet.NACK){
				response.setServiceResponseStatus(false);
				response.setServiceExecutionError(((ACK)ackPacket).getCause());
			}else if(ackPacket.getType()==Packet.TRANSPORT_TERMINATION_ACCEPTANCE){
				response.setServiceResponseStatus(true);
				response.setServiceResponseData(ackPacket);
				return response;
			}
			System.out.println("packet is "+ackPacket);
			response.setServiceResponseStatus(false);
		}catch(Exception e){
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(e);
		}
		return response;
	}

	/**
	 * Returns the shared list itself; it is fixed-size, so add throws but set would change it for
	 * every caller.
	 */
	public List getProvidedServicesList() {
		return REQUEST_LIST;
	}

}
