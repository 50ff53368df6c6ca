package com.melnotec.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TransportBootStrap's server answers the calls of its "-client" run, each in a JVM
 * of its own.
 */
public class TransportBootStrapTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void clientThreadsGetEveryCallAnswered() throws Exception {
    // the server opens on the local host, the clients call -Dserver=127.0.0.1
    assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String cp = System.getProperty("java.class.path");
    // the server runs in a JVM of its own, away from the transport state of other tests
    Process server = new ProcessBuilder(java, "-cp", cp, TransportBootStrap.class.getName())
        .redirectErrorStream(true).start();
    try {
      new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      File log = tmp.newFile("client.log");
      Process client = new ProcessBuilder(java, "-Dserver=127.0.0.1", "-cp", cp,
          TransportBootStrap.class.getName(), "-client")
          .redirectErrorStream(true).redirectOutput(log).start();
      assertTrue("client finished", client.waitFor(90, TimeUnit.SECONDS));
      assertEquals(0, client.exitValue());
      checkOutput(log);
    } finally {
      server.destroy();
    }
  }

  private void checkOutput(File log) throws Exception {
    List lines = Files.readAllLines(log.toPath());
    int closed = 0;
    for (int i = 0; i < lines.size(); i++) {
      closed += lines.get(i).equals("Both transport closed") ? 1 : 0;
    }
    assertEquals("client output: " + lines, 50, closed);
    assertEquals("client output: " + lines, 100, lines.size());
  }
}
