/*
 * Exports remote objects over a server transport. It reuses a transport that is already open when
 * one matches, and otherwise opens a new one through a registered transport manager. Every
 * overload funnels into the six-argument exportObject, which supplies the local host,
 * "TCPTransportManager" and null socket factories where the caller gives none. A static map
 * records each transport this class has opened. getServerTransportDelegate scans that map for an
 * entry on the same address and port whose socket factories pass checkForEquality. Only when
 * nothing matches is a new transport opened and registered, and either way its processor produces
 * the stub.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.ServerTransportDelegate;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.services.transport.spi.TransportProcessor;
import com.melnotec.util.common.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class has methods to export remote objects via melnotec transport.
 *
 */
public class MelnotecRemoteObjectExporter {

	/**
	 * Shared by every export in the VM: each server transport delegate opened here maps to its
	 * DefaultTransportProcessor, and nothing in this class removes entries.
	 */
	private static Map mapSTPVsLstTProcessors = new HashMap();

	public MelnotecRemoteObjectExporter() {
		try {
			// Exports the new instance itself on the local host with port 0, so it can join any
			// existing transport on that host whose factories are both null. The cast requires the
			// subclass to implement Remote. Both exceptions are only logged, so construction
			// completes even when the object was not exported.
			exportObject ((Remote) this, InetAddress.getLocalHost(), 0, null, null);
		}
		catch (TransportException e) {
			Debug.logException("Could not export object", e);				}
		catch (UnknownHostException e) {
			Debug.logException("Could not export object", e);			}
	}

	/**
	 * Export a remote object on the specified port.
	 */
	public static Object exportObject(Remote remoteObject, int port)
			throws TransportException {
		try {
			return exportObject(remoteObject, InetAddress.getLocalHost(), port, null, null);
		} catch (TransportException e) {
			// Rethrown unchanged so that only the host-lookup failure below gets wrapped.
			throw e;
		} catch (UnknownHostException e) {
			// Failure to resolve the local host is wrapped with code "TR0001".
			throw new TransportException ("TR0001", e);
		}
	}

	public static Object exportObject (Remote remoteObject, InetAddress localHost, 
			int port, RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory) throws TransportException {
			// Fills in "TCPTransportManager" as the manager name; the caller supplies the host.
			return exportObject(remoteObject, localHost, port, "TCPTransportManager",clientSocketFactory, serverSocketFactory);
	}

	public static Object exportObject(Remote remoteObject, int port,
		RMIClientSocketFactory clientSocketFactory,
		RMIServerSocketFactory serverSocketFactory)
		throws TransportException {
		try {
			return exportObject(remoteObject, InetAddress.getLocalHost(), port, "TCPTransportManager", clientSocketFactory, serverSocketFactory);
		}
		catch (UnknownHostException e) {
			throw new TransportException("TR0001", e);
		}
	}

	/**
	 * @param localHost IP of the host machine
	 */
	public static Object exportObject(
		Remote remoteObject,
		InetAddress localHost,
		int port,
		String transportManager,
		RMIClientSocketFactory clientSocketFactory,
		RMIServerSocketFactory serverSocketFactory)
		throws TransportException {
		Object realStub = null;
			// A non-null result means an open transport already matches address, port and
			// factories, and its processor is reused instead of opening another.
			ServerTransportDelegate srvTransDel = getServerTransportDelegate(localHost, port, clientSocketFactory, serverSocketFactory);

			TransportProcessor transportProcessor = null;
			if (srvTransDel == null) {
				// Factories reach the manager only through these properties, and a null factory
				// leaves its key absent.
				Properties props = new Properties();
				if (serverSocketFactory != null) {
					props.put ("server-socket-factory", serverSocketFactory);
				}
				if (clientSocketFactory != null) {
					props.put ("client-socket-factory", clientSocketFactory);
				}
				RegisteredTransportMangerTypes manager = RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes();
				// Looked up by name with a null key; the name must already be registered for
				// openTransport below to be reachable.
				TransportManager tMgr = manager.getRegisteredTransportManager(transportManager, null);	
				transportProcessor = new DefaultTransportProcessor(localHost,
					port, transportManager);
				ServerTransportDelegate serverTransportDelegate = tMgr.openTransport (localHost, port, transportProcessor, props);
				// The processor was created with the requested port, which may be 0; it is then
				// given the port the delegate reports, so it holds the port actually in use.
				int tempPort = serverTransportDelegate.getLocalPort();
				((DefaultTransportProcessor)transportProcessor).setPort(tempPort);
				// This entry is what lets later exports with the same address, port and factories
				// share this transport.
				mapSTPVsLstTProcessors.put (serverTransportDelegate, transportProcessor);
			} else {
				transportProcessor = srvTransDel.getTransportProcessor();
			}

			// The stub always comes from the processor, whether newly created or reused.
			realStub = ((DefaultTransportProcessor)transportProcessor).exportObject(remoteObject, clientSocketFactory);
		
		return realStub;
	}

	private static ServerTransportDelegate getServerTransportDelegate(
		InetAddress localHost,
		int port,
		RMIClientSocketFactory clientSocketFactory,
		RMIServerSocketFactory serverSocketFactory) {
		
		Iterator itr = mapSTPVsLstTProcessors.keySet().iterator();
		while (itr.hasNext()) {
			ServerTransportDelegate key = (ServerTransportDelegate) itr.next();
			
			// A requested port of 0 matches a delegate on any port, so the first suitable entry in
			// HashMap iteration order wins.
			if (key.getLocalSocketAddress().equals(localHost)
				&& (key.getLocalPort() == port || (port == 0))) {

				if (checkForEquality(key, clientSocketFactory, serverSocketFactory)) {
					return key;	
				}
			}
		}
		return null;
	}

	/**
	 * The methods checks if the server socket factory and the 
	 * client socket factory of the server transport delegate
	 * and the passed in values are equal or not
	 * @param delegate The server transport delegate
	 * @return the result of the comparison
	 */
	private static boolean checkForEquality(ServerTransportDelegate delegate, 
			RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory) 
	{
		boolean retValue = false;
				
		// Each XOR is false only when both sides are null or both are non-null. For example, a
		// null client factory against a delegate holding one fails here and the method returns
		// false.
		if ((((clientSocketFactory == null ? true : false) ^ (delegate.getClientSocketFactory() == null ? true : false)) == false)
			&& (((serverSocketFactory == null ? true : false) ^ (delegate.getServerSocketFactory() == null ? true : false)) == false)) {
			retValue = true;
			
			// With both sides non-null, the factories must have the exact same class and be equal;
			// different classes fail even if equals would accept them.
			if (clientSocketFactory != null) {
				if ((clientSocketFactory.getClass() != delegate.getClientSocketFactory().getClass())
					|| !clientSocketFactory.equals(delegate.getClientSocketFactory())) {
			 		retValue = false;
			 	}
			}
			
			if (serverSocketFactory != null) {
				if ((serverSocketFactory.getClass() != delegate.getServerSocketFactory().getClass())
					|| !serverSocketFactory.equals(delegate.getServerSocketFactory())) {
					retValue = false;
				}
			}
		}
		return retValue;
	}

}
