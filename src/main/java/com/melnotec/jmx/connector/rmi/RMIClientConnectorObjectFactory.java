/*
 * JNDI ObjectFactory that rebuilds a client connector from a Reference. It reads the byte content
 * stored under the "RMIConnectorStub" address and deserializes it through a class filter into an
 * RMIConnectorMBean stub. That stub is then wrapped in a new RMIClientConnector.
 */
package com.melnotec.jmx.connector.rmi;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RemoteRef;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class RMIClientConnectorObjectFactory implements ObjectFactory {
	public static final String rmiConnectorStub = "RMIConnectorStub";
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
		// The object must be a Reference holding an address of this type whose content is a
		// byte[]. Otherwise Reference.get returns null and this line fails with
		// NullPointerException, or a cast fails with ClassCastException.
		byte[] bytes = (byte[]) ((Reference) obj).get(rmiConnectorStub).getContent();

		ObjectInputStream myIS = new ObjectInputStream(new ByteArrayInputStream(bytes));
		// the bytes hold a remote stub: its proxy, handler, remote reference and socket factory
		myIS.setObjectInputFilter(info -> info.serialClass() == null ? ObjectInputFilter.Status.UNDECIDED
				: Proxy.class.isAssignableFrom(info.serialClass()) || Remote.class.isAssignableFrom(info.serialClass())
				|| RemoteRef.class.isAssignableFrom(info.serialClass()) || RMIClientSocketFactory.class.isAssignableFrom(info.serialClass())
				? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
		// The filter returns UNDECIDED for checks with no class, such as depth or array-length
		// checks, and rejects any class outside the four allowed kinds. A rejected class makes
		// readObject throw InvalidClassException.
		RMIConnectorMBean aConnector = (RMIConnectorMBean) myIS.readObject();
		myIS.close();
		return new RMIClientConnector(aConnector);
	}
	
	/**
	 * Nothing is released here; the returned connector holds no resource this factory owns.
	 */
	public void destroyObject(Object aConnector) {
	}
}
