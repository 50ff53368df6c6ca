package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.ObjectNotExportedException;
import com.melnotec.transport.util.MethodTableGenerator;
import com.melnotec.util.common.Debug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.ObjID;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Map;

/**
 * The ExportedObject is an instance of a remote object which has to be exposed
 * to the "outside world".
 */
public class ExportedObject implements Serializable {
	/** map to map the method hash (long) to the corresponding Method */
	transient Map methodTable = null;

	/** ObjID for the exposed remote object */
	ObjID objId = null;

	/** the remote object */
	transient Remote remoteObj = null;

	/** the InetAddress at which the exported object will listen for new calls. */
	InetAddress ip = null;

	/** the port at which the exported object will listen for new calls. */
	int port = 0;

	/** the transport type on which this exported object can be accessed */
	String transportType = null;
	
	/** rmi client socket factory */
	RMIClientSocketFactory csf;

	/**
	 * construct the ExportedObject with the given remoteObject, ip, port,
	 * transport type and client socket factory.
	 * 
	 * @param remoteObj
	 *            the remote object to be exported
	 * @param ip
	 *            the InetAddress at which the exported object listens for new
	 *            calls.
	 * @param port
	 *            the port the exported object listens for new calls.
	 * @param transportType
	 *            the transport through which this object can be accessed.
	 * @param csf
	 *            rmi client socket factory
	 */
	public ExportedObject(Remote remoteObj, InetAddress ip, int port,
			String transportType, RMIClientSocketFactory csf) {
		this.remoteObj = remoteObj;
		// The method table is built from the remote object's class, so remoteObj must not be null.
		this.methodTable = MethodTableGenerator
				.createMethodTable(remoteObj.getClass());
		// Each construction gets a new ObjID, so exporting the same object twice gives two
		// identities.
		this.objId = new ObjID();
		this.ip = ip;
		this.port = port;
		this.transportType = transportType;
		this.csf = csf;
	}

	/**
	 * @return Returns the methodTable.
	 */
	public Map getMethodTable() {
		return methodTable;
	}

	/**
	 * @return Returns the objId.
	 */
	public ObjID getObjId() {
		return objId;
	}

	/**
	 * @param objId
	 *            The objId to set.
	 */
	public void setObjId(ObjID objId) {
		this.objId = objId;
	}

	/**
	 * @return Returns the remoteObj.
	 */
	public Remote getRemoteObj() {
		return remoteObj;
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
	 * @return Returns the transportType.
	 */
	public String getTransportType() {
		return transportType;
	}

	/**
	 * return the proxy for this remote object.
	 * 
	 * @return the proxy for this object.
	 * @exception ObjectNotExportedException
	 *                when the object implements no remote interface.
	 */
	public Object getExportedObjectProxy() throws ObjectNotExportedException {
		// An object that is already a proxy is returned as is, so a deserialized copy hands back
		// the proxy it read.
		if (remoteObj instanceof Proxy) {
			return remoteObj;
		}

		Class[] remIntfs = MethodTableGenerator.getRemoteInterfaces(remoteObj
				.getClass());

		// At least one remote interface is required; the first one's class loader defines the
		// proxy.
		if (remIntfs == null || remIntfs.length == 0) {
			throw new ObjectNotExportedException(
					"remote interface not implemented");
		}

		// create the interface array.
		Class[] intfs = new Class[remIntfs.length + 1];
		System.arraycopy(remIntfs, 0, intfs, 0, remIntfs.length);
		// The extra interface lets a client ask the proxy for its ObjID without knowing the remote
		// interfaces.
		intfs[remIntfs.length] = ExportedObjectInvocationHandlerInterface.class;

		// invocation handler.
		InvocationHandler ih = new ExportedObjectInvocationHandler(ip, port,
				objId, methodTable.keySet(), transportType, csf);

		// the proxy
		return Proxy.newProxyInstance(remIntfs[0].getClassLoader(),
				intfs, ih);
	}

	/**
	 * The default fields are written before the proxy; readObject reads them in the same order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

		// the remote object itself is transient; the proxy is written instead
		try {
			oos.writeObject(getExportedObjectProxy());
		} catch (ObjectNotExportedException onee) {
			Debug.logException("The object is not exported", onee);
			oos.writeObject(null);
		}
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
		// After reading, remoteObj holds the proxy, not the original object, and the transient
		// methodTable stays null.
		remoteObj = (Remote) ois.readObject();
	}

	private static final long serialVersionUID = 2514154840011894776L;
}
