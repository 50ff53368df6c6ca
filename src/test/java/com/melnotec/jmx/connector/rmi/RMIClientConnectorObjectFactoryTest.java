/*
 * Checks that RMIClientConnectorObjectFactory turns a JNDI Reference holding a serialized
 * connector stub into an RMIClientConnector, and that it rejects other serialized content with
 * InvalidClassException. The reference helper serializes any object into a BinaryRefAddr under the
 * factory's rmiConnectorStub address, so both cases reach the factory in the same shape.
 */
package com.melnotec.jmx.connector.rmi;

import static org.junit.Assert.assertTrue;

import com.melnotec.util.rmi.ProtonRemoteObject;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.Arrays;

import javax.naming.BinaryRefAddr;
import javax.naming.Reference;

import org.junit.BeforeClass;
import org.junit.Test;

public class RMIClientConnectorObjectFactoryTest {

	@BeforeClass
	public static void loopback() {
		// The property is read when an object is exported, so stubs made later carry the loopback
		// host whatever the machine's name resolves to.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	/** The reference as the connector agent binds it: the serialized stub under RMIConnectorStub. */
	private static Reference reference(Object content) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(content);
		oos.close();
		// The reference names the target class and the factory class, with no factory location.
		Reference ref = new Reference(RMIClientConnector.class.getName(), RMIClientConnectorObjectFactory.class.getName(), null);
		ref.add(new BinaryRefAddr(RMIClientConnectorObjectFactory.rmiConnectorStub, bos.toByteArray()));
		return ref;
	}

	/** An exported connector's stub gives a client connector; bytes of anything else are refused unread. */
	@Test
	public void readsOnlyAConnectorStub() throws Exception {
		// A dynamic proxy that implements only RMIConnectorMBean and returns null for every call
		// gives toStub an exported remote object.
		Object connector = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RMIConnectorMBean.class },
				(proxy, method, args) -> null);
		ProtonRemoteObject.exportObject((RMIConnectorMBean) connector);
		try {
			Object client = new RMIClientConnectorObjectFactory().getObjectInstance(
					reference(RemoteObject.toStub((RMIConnectorMBean) connector)), null, null, null);
			assertTrue(client instanceof RMIClientConnector);
		} finally {
			// Forced unexport ends the export even if calls are still in progress.
			ProtonRemoteObject.unexportObject((RMIConnectorMBean) connector, true);
		}
		// An ArrayList serializes without error, so only the factory's type check can turn it
		// away; a normal return reaches the AssertionError.
		try {
			new RMIClientConnectorObjectFactory().getObjectInstance(
					reference(new ArrayList(Arrays.asList("a", "b"))), null, null, null);
			throw new AssertionError("a list was read as a connector stub");
		} catch (InvalidClassException expected) {
		}
	}
}
