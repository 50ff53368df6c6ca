/*
 * Checks a remote call that crosses two JVMs. The test starts this same class as a child process.
 * Its main exports a GreeterImpl on loopback and serializes the exported stub to a file. The test
 * reads that stub back and calls greet through its proxy, checking both a normal reply and a
 * checked exception carried back from the other JVM. After the child is destroyed, the test waits
 * for the connection manager for the stub's address to drop its connections. It then expects the
 * next call to fail with a ConnectException caused by a TransportException. Both JVMs initialize
 * TransportBootStrap before touching the transport.
 */
package com.melnotec.transport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.transport.TransportBootStrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An object exported in another JVM is called through the transport.
 */
public class MelnotecRemoteObjectExporterTest {

  public interface Greeter extends Remote {
    /**
     * GreetingRefused is a checked exception declared beside RemoteException, so the proxy has to
     * deliver it to the caller as that same type.
     */
    String greet(String name, int times) throws RemoteException, GreetingRefused;
  }

  public static class GreetingRefused extends Exception {
    public GreetingRefused(String message) {
      super(message);
    }
  }

  public static class GreeterImpl implements Greeter {
    public String greet(String name, int times) throws GreetingRefused {
      // "nobody" is refused with the name as the message, which the test expects to read back
      // unchanged on the client side.
      if (name.equals("nobody")) {
        throw new GreetingRefused(name);
      }
      StringBuffer sb = new StringBuffer();
      // Joins "hi " plus the name, times times, with ", " between them. For ("bob", 2) this gives
      // "hi bob, hi bob"; for times 0 it gives an empty string.
      for (int i = 0; i < times; i++) {
        sb.append(i == 0 ? "" : ", ").append("hi ").append(name);
      }
      return sb.toString();
    }
  }

  /** Server JVM: exports a GreeterImpl on loopback and writes its stub to args[0]. */
  public static void main(String[] args) throws Exception {
    new TransportBootStrap().initialize();
    Object stub = MelnotecRemoteObjectExporter.exportObject(new GreeterImpl(),
        InetAddress.getByName("127.0.0.1"), 0, null, null);
    // The stub is written under a .part name and renamed only once complete, so the test, which
    // polls only for the final name, never reads a half-written stub.
    File part = new File(args[0] + ".part");
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(part));
    out.writeObject(stub);
    out.close();
    part.renameTo(new File(args[0]));
    // Keeps the server JVM alive, so the exported object stays reachable until the test destroys
    // the process.
    Thread.sleep(Long.MAX_VALUE);
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Process server;

  /**
   * Runs even when an assertion fails before the explicit destroy, so no server process outlives
   * the test.
   */
  @After
  public void stopServer() {
    if (server != null) {
      server.destroy();
    }
  }

  @Test
  public void remoteCallCrossesJvmsAndFailsAfterServerStops() throws Exception {
    new TransportBootStrap().initialize();
    File stubFile = new File(tmp.getRoot(), "greeter.stub");
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Runs this class with the same java binary and class path, passing the stub path as args[0].
    // The child's output and errors go to server.log in the temporary folder.
    server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        MelnotecRemoteObjectExporterTest.class.getName(), stubFile.getPath())
        .redirectErrorStream(true).redirectOutput(tmp.newFile("server.log")).start();
    // Polls every 100 ms, up to 300 times, so the server has about 30 seconds to export.
    for (int i = 0; i < 300 && !stubFile.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue("server did not export", stubFile.exists());
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(stubFile));
    ExportedObject exported = (ExportedObject) in.readObject();
    in.close();
    // The proxy is cast to Greeter and called like a local object; the ExportedObject also carries
    // the ip and port used below.
    Greeter greeter = (Greeter) exported.getExportedObjectProxy();

    assertEquals("hi bob, hi bob", greeter.greet("bob", 2));
    try {
      greeter.greet("nobody", 1);
      fail("remote exception not passed on");
    } catch (GreetingRefused e) {
      assertEquals("nobody", e.getMessage());
    }

    server.destroy();
    // Waits until the process has ended before the connection checks, so they observe the server
    // being gone.
    server.waitFor();
    ConnectionManager manager = ConnectionManagerFactory.getConnectionManagerFactory()
        .createOrGetConnectionManager(new Address(exported.getIp(), exported.getPort()), null);
    // Gives the client side up to 100 × 50 ms, about 5 seconds, to notice the closed peer and drop
    // its connections.
    for (int i = 0; i < 100 && manager.getAllConnections(null).length > 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(0, manager.getAllConnections(null).length);
    try {
      greeter.greet("bob", 1);
      fail("call to a stopped server succeeded");
    } catch (ConnectException e) {
      // The transport failure must surface as ConnectException, with the TransportException kept
      // as its cause.
      assertTrue(e.getCause() instanceof TransportException);
    }
  }
}
