package com.melnotec.transport.common;

import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.exception.MethodNotExportedException;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.transport.util.MethodHashCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.server.ObjID;
import java.rmi.server.RMIClientSocketFactory;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * The ExportedObjectInvocationHandler is used as an invocation handler whenever
 * a proxy is to be made on behalf of the remote object.
 */
public class ExportedObjectInvocationHandler implements InvocationHandler,
		Serializable {

	InetAddress ip = null;

	int port = 0;

	ObjID objId = null;

	Set methodHashes = null;

	/**
	 * Opened lazily on the first remote call; being transient, a deserialized handler opens its
	 * own connection.
	 */
	transient Transport transport = null;

	String transportType = null;

	RMIClientSocketFactory csf;

	/**
	 * constructs the ExportedObjectInvocationHandler with ip address, port, a
	 * valid objid, the method hashes for the remote object, a transport type
	 * and a client socket factory.
	 * 
	 * @param ip
	 *            the InetAddress at which the exported object listens for new
	 *            calls.
	 * @param port
	 *            the port at which the exported object listens for new calls.
	 * @param objId
	 *            the ObjID for the exported object
	 * @param hashes
	 *            the hashes for the exported objects method.
	 * @param transportType
	 *            transport type through which the exported object can be
	 *            invoked.
	 * @param csf
	 *            rmi client socket factory
	 */
	public ExportedObjectInvocationHandler(InetAddress ip, int port,
			ObjID objId, Set hashes, String transportType,
			RMIClientSocketFactory csf) {
		this.ip = ip;
		this.port = port;
		this.objId = objId;
		// Copied, so later changes to the caller's set do not affect this handler; hashes must not
		// be null.
		this.methodHashes = new HashSet(hashes);
		this.transportType = transportType;
		this.csf = csf;
	}

	/**
	 * 
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
	 *      java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object obj, Method method, Object[] args)
			throws Throwable {
		// getObjId is answered locally for any interface declaring it without parameters. Methods
		// declared by Object run on the handler itself, so equals, hashCode and toString never
		// reach the server.
		if (method.getName().equals("getObjId")
				&& method.getParameterTypes().length == 0) {
			return getObjId();
		} else if (method
				.getDeclaringClass()
				.equals(Object.class)) {
			// carry out this method on behalf of the object... and not on
			// behalf of the server
			return method.invoke(this, args);
		}

		// The client socket factory is put first; global properties are added afterwards and
		// replace that entry if they hold the same key.
		synchronized (this) {
		if (transport == null) {
			// open the transport
			Properties properties = new Properties();
			if (csf != null) {
				properties.put("client-socket-factory", csf);
			}
			properties.putAll(GlobalTransportConfig.getGlobalConfiguration()
					.getGlobalProperties());
			try {
				this.transport = RegisteredTransportMangerTypes
						.getRegisteredTranportManagerTypes()
						.getRegisteredTransportManager("TCPTransportManager", null)
						.openClientTransport(ip, port, null, 0, properties);
			} catch (TransportException te) {
				throw new ConnectException(te.getMessage(), te);
			}
		}
		}

		// check if this is a exported method
		long hash = MethodHashCache.getMethodHash(method);
		// Methods whose hash is not in the exported set fail here, before any packet is sent.
		if (!containsMethodHash(hash)) {
			throw new MethodNotExportedException("method is not exported");
		}

		// the ObjID is taken from the proxy itself
		ObjID objId = ((ExportedObjectInvocationHandlerInterface) obj)
				.getObjId();
		// The cast holds for proxies built by ExportedObject; the getObjId call re-enters invoke
		// and returns this handler's objId.
		MethodPacket mp = new MethodPacket(objId, hash, method, args);
		try {
			return transport.invoke(mp);
		} catch (InvocationTargetException ite) {
			// the remote method threw an exception; decide how to rethrow it
			Throwable t = ite.getTargetException();
			try {
				// exceptionReceivedFromServer ends in a throw on every path.
				exceptionReceivedFromServer(t, method);
			} catch (Throwable t1) {
				throw t1;
			}
			throw t.fillInStackTrace();
		} catch (TransportException te) {
			// Transport failures reach the caller as ConnectException, a RemoteException that
			// remote interface methods declare.
			throw new ConnectException(te.getMessage(), te);
		}
	}

	/**
	 * Declared exceptions, runtime exceptions and errors are rethrown as they are. Any other
	 * checked exception becomes a RemoteException carrying only its message, since a proxy method
	 * may throw only the checked exceptions it declares.
	 */
	private void exceptionReceivedFromServer(Throwable t, Method m)
			throws Throwable {

		// replace the stack trace from the server with a local one
		t.fillInStackTrace();

		// check if the exception received from server is in the list of
		// exceptions declared for the method.
		Class[] exceptions = m.getExceptionTypes();
		for (int i = 0; i < exceptions.length; i++) {
			Class clz = exceptions[i];
			if (clz.isAssignableFrom(t.getClass())) {
				throw t;
			}
		}

		// check if its a run time exception ?
		if (t instanceof RuntimeException) {
			throw t;
		}

		// check if its an error
		if (t instanceof Error) {
			throw t;
		}

		// an undeclared checked exception: as in RMI, a remote exception is
		// thrown instead
		throw new RemoteException(t.getMessage());
	}

	private void printProxyInterface(Object obj) {
		Class clz = obj.getClass();
		Class[] intfs = clz.getInterfaces();
		for (int i = 0; i < intfs.length; i++) {
			System.out.println("interface" + i + ":" + intfs[i].getName());
		}

		Method[] meths = clz.getMethods();
		for (int i = 0; i < meths.length; i++) {
			System.out.println("meth" + i + ":" + meths[i].getName());
		}
	}

	/**
	 * @return Returns the ip.
	 */
	public InetAddress getIp() {
		return ip;
	}

	/**
	 * @return Returns the port.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return Returns the objId.
	 */
	public ObjID getObjId() {
		return objId;
	}

	/**
	 * @return the method hashes
	 */
	public Set getMethodHashes() {
		return methodHashes;
	}

	/**
	 * @return Returns the transportType.
	 */
	public String getTransportType() {
		return transportType;
	}

	/**
	 * Linear scan; every element must be a Long. A null or empty set means no method is exported.
	 */
	private boolean containsMethodHash(long methodHash) {
		if (methodHashes == null || methodHashes.size() <= 0) {
			return false;
		}
		Iterator iterator = methodHashes.iterator();
		while (iterator.hasNext()) {
			if (((Long) iterator.next()).longValue() == methodHash) {
				return true;
			}
		}
		return false;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
	}

	/**
	 * Closes the transport when the handler is collected; failures while closing are ignored.
	 */
	public void finalize() {
		if (transport != null) {
			try {
				transport.close();
			} catch (Exception e) {
			}
		}
	}

	private static final long serialVersionUID = 3361051892717443226L;
}
