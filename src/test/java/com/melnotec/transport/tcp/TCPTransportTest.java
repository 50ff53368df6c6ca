/*
 * Tests the TCP transport across two JVMs. One test opens a server transport on loopback with an
 * EchoProcessor, then runs this class as a second JVM. Its main starts two client threads that
 * each make 50 calls and exits with status 0 only if every reply matched its own request.
 * Afterwards each server-side transport must be gone from TCPTransportRepository and from the
 * connection manager for its client VM. Another test sends a bare ArrayList in place of a VM id
 * and expects acceptRequest to refuse it. A third test reopens a closed server's port.
 */
package com.melnotec.transport.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.GroupTransport;
import com.melnotec.services.transport.spi.ServerTransport;
import com.melnotec.services.transport.spi.ServerTransportDelegate;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportDataProcessor;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.services.transport.spi.TransportProcessor;
import com.melnotec.transport.TransportBootStrap;
import com.melnotec.transport.common.ConnectionManager;
import com.melnotec.transport.common.ConnectionManagerFactory;
import com.melnotec.transport.common.RegisteredTransportMangerTypes;

import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Handshake, calls and termination between a server in this JVM and two
 * clients in another JVM sharing one connection.
 */
public class TCPTransportTest {

  /**
   * Records each transport handed to handleClientRequest and gives it a data processor that echoes
   * Serializable requests. For example, "client0 call3" is answered with "echo client0 call3";
   * byte payloads get null.
   */
  static class EchoProcessor implements TransportProcessor {
    /**
     * Synchronized because it is filled from whatever thread the transport calls
     * handleClientRequest on and is read by the test thread.
     */
    final List transports = Collections.synchronizedList(new ArrayList());

    public void handleClientRequest(Transport transport) {
      transports.add(transport);
      transport.setTransportDataProcessor(new TransportDataProcessor() {
        public Serializable acceptData(byte[] data, TransportID id) {
          return null;
        }

        public Serializable accpetData(Serializable data, TransportID id) {
          return "echo " + data;
        }
      });
    }

    public void handleGroupRequest(GroupTransport transport) {
    }
  }

  /**
   * Looks the TCP manager up by its registered name; every caller initializes TransportBootStrap
   * before calling this.
   */
  static TransportManager manager() {
    return RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes()
        .getRegisteredTransportManager("TCPTransportManager", null);
  }

  /** Client JVM: two clients at once against 127.0.0.1:args[0]; exit 0 when every reply was their own. */
  public static void main(String[] args) throws Exception {
    new TransportBootStrap().initialize();
    final int port = Integer.parseInt(args[0]);
    // There is one flag per client, each written only by its own thread and read only after join.
    final boolean[] ok = {true, true};
    Thread[] clients = new Thread[2];
    for (int c = 0; c < 2; c++) {
      // The loop index is copied into a final local, so each anonymous thread keeps its own client
      // number.
      final int n = c;
      clients[c] = new Thread() {
        public void run() {
          try {
            Transport transport = manager().openClientTransport(
                InetAddress.getByName("127.0.0.1"), port, null, 0, null);
            for (int i = 0; i < 50; i++) {
              String sent = "client" + n + " call" + i;
              Object reply = transport.invoke(sent);
              // Both clients share one connection, so a reply delivered to the wrong caller would
              // show up here as a mismatch.
              if (!("echo " + sent).equals(reply)) {
                System.out.println("wrong reply [" + reply + "] to [" + sent + "]");
                ok[n] = false;
              }
            }
            transport.close();
          } catch (Throwable t) {
            t.printStackTrace();
            ok[n] = false;
          }
        }
      };
      clients[c].start();
    }
    for (int c = 0; c < 2; c++) {
      clients[c].join();
    }
    // The exit status is the only result the parent test reads from this JVM.
    System.exit(ok[0] && ok[1] ? 0 : 1);
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void clientsConnectCallAndDisconnectCleanly() throws Exception {
    new TransportBootStrap().initialize();
    EchoProcessor processor = new EchoProcessor();
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    // Port 0 lets the server pick a port; getLocalPort reports the actual port, which is passed to
    // the client JVM.
    ServerTransportDelegate server = manager().openTransport(loopback, 0, processor, null);
    try {
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      File log = tmp.newFile("client.log");
      Process client = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
          TCPTransportTest.class.getName(), String.valueOf(server.getLocalPort()))
          .redirectErrorStream(true).redirectOutput(log).start();
      // Waits at most 60 seconds for the client JVM and kills it if it has not finished.
      if (!client.waitFor(60, TimeUnit.SECONDS)) {
        client.destroy();
      }
      assertEquals("client JVM failed, see " + log, 0, client.exitValue());

      // One transport is expected per client thread.
      assertEquals(2, processor.transports.size());
      for (int i = 0; i < 2; i++) {
        TCPTransport transport = (TCPTransport) processor.transports.get(i);
        // A transport the client has closed must no longer be registered under its transport id.
        assertNull(TCPTransportRepository.getTCPTransportRepository()
            .getTransport(transport.tid.getTransportID()));
        // The connection manager is keyed by the server address together with the client's VM id.
        // The loop gives it up to 5 seconds to drop its connections.
        ConnectionManager connections = ConnectionManagerFactory.getConnectionManagerFactory()
            .createOrGetConnectionManager(new Address(loopback, server.getLocalPort(),
                transport.tid.getClientVMID()), null);
        for (int j = 0; j < 100 && connections.getAllConnections(null).length > 0; j++) {
          Thread.sleep(50);
        }
        assertEquals(0, connections.getAllConnections(null).length);
      }
    } finally {
      // The server is closed even when an assertion fails, so its port is not left open for later
      // tests.
      server.close();
    }
  }

  @Test
  public void anAcceptingServerReadsNothingButTheClientsVMId() throws Exception {
    new TransportBootStrap().initialize();
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    ServerTransport server = manager().getServerTransport(loopback, 0, null, false, null);
    Socket socket = new Socket(loopback, server.getLocalPort());
    try {
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      // An ArrayList is sent where the handshake expects the client's VM id.
      out.writeObject(new ArrayList());
      out.flush();
      try {
        // The 5000 passed to acceptRequest is a timeout. The call has to fail, because the only
        // handshake data is of a class the server refuses to read.
        server.acceptRequest(5000);
        fail("accepted a client that sent no VM id");
      } catch (TransportException e) {
        // Follows the cause chain to its root, which must be the InvalidClassException raised by
        // refusing the ArrayList.
        Throwable cause = e;
        while (cause.getCause() != null) {
          cause = cause.getCause();
        }
        assertTrue(cause.toString(), cause instanceof InvalidClassException);
      }
    } finally {
      socket.close();
      server.close();
    }
  }

  @Test
  public void aClosedServersPortCanBeOpenedAgain() throws Exception {
    new TransportBootStrap().initialize();
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    ServerTransportDelegate server = manager().openTransport(loopback, 0, new EchoProcessor(), null);
    // The chosen port is kept so the same port can be requested again after close.
    int port = server.getLocalPort();
    server.close();
    // the JDK frees the port only once the acceptor thread, woken by the close, has left accept
    for (int tries = 1; ; tries++) {
      try {
        manager().openTransport(loopback, port, new EchoProcessor(), null).close();
        return;
      } catch (TransportException stillBound) {
        // Up to 100 tries, 10 ms apart, about one second in all. Failures before the last are
        // swallowed, and the last one is rethrown.
        if (tries == 100) {
          throw stillBound;
        }
        Thread.sleep(10);
      }
    }
  }
}
