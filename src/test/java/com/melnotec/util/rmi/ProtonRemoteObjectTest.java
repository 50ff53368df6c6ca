/*
 * Exercises ProtonRemoteObject's export and unexport with a small remote interface. One test
 * serializes the returned stub and calls through the deserialized copy; the other changes the port
 * list between two exports. Both tests unexport in finally blocks, so an exported object is not
 * left behind when an assertion fails, and the second also puts the ports back to null there.
 */
package com.melnotec.util.rmi;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProtonRemoteObjectTest {

	public interface Echo extends Remote {
		String echo(String s) throws RemoteException;
	}

	static class EchoImpl implements Echo {
		public String echo(String s) {
			return "echo:" + s;
		}
	}

	@BeforeClass
	public static void loopback() {
		// Stubs carry this host name, so a client built from a serialized stub connects over
		// loopback rather than to whatever address the machine resolves for itself.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	/** An object exported without an rmic stub answers a call made through its serialized stub. */
	@Test
	public void exportedObjectAnswersRemoteCall() throws Exception {
		EchoImpl impl = new EchoImpl();
		Remote stub = ProtonRemoteObject.exportObject(impl);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(stub);
			oos.close();
			// Reading the stub back through object streams gives the client what a remote caller
			// would receive, not the object exportObject handed back.
			Echo client = (Echo) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
			assertEquals("echo:hello", client.echo("hello"));
		} finally {
			ProtonRemoteObject.unexportObject(impl, true);
		}
	}

	/** After the configured ports are replaced by fewer ones, the next export still gets a port. */
	@Test
	public void exportsAfterThePortsShrink() throws Exception {
		EchoImpl first = new EchoImpl();
		EchoImpl second = new EchoImpl();
		// Port 0 lets the system pick a free port, so no fixed port is needed; going from two
		// entries to one is the shrink the test checks.
		ProtonRemoteObject.setPorts(new int[] { 0, 0 });
		try {
			ProtonRemoteObject.exportObject(first);
			ProtonRemoteObject.setPorts(new int[] { 0 });
			ProtonRemoteObject.exportObject(second);
			ProtonRemoteObject.unexportObject(second, true);
		} finally {
			// Reset to null before unexporting, so later exports in the same JVM do not see the
			// one-entry array.
			ProtonRemoteObject.setPorts(null);
			ProtonRemoteObject.unexportObject(first, true);
		}
	}
}
