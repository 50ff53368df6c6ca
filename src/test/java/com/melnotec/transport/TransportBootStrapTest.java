package com.melnotec.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TransportBootStrap's server in this JVM answers the calls of its "-client"
 * run in another JVM.
 */
public class TransportBootStrapTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void clientThreadsGetEveryCallAnswered() throws Exception {
    // the server opens on the local host, the clients call -Dserver=127.0.0.1
    assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
    TransportBootStrap.main(new String[0]);

    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    File log = tmp.newFile("client.log");
    Process client = new ProcessBuilder(java, "-Dserver=127.0.0.1",
        "-cp", System.getProperty("java.class.path"),
        TransportBootStrap.class.getName(), "-client")
        .redirectErrorStream(true).redirectOutput(log).start();
    if (!client.waitFor(90, TimeUnit.SECONDS)) {
      client.destroy();
    }
    assertEquals(0, client.exitValue());
    List lines = Files.readAllLines(log.toPath());
    int closed = 0;
    for (int i = 0; i < lines.size(); i++) {
      closed += lines.get(i).equals("Both transport closed") ? 1 : 0;
    }
    assertEquals("client output: " + lines, 50, closed);
    assertEquals("client output: " + lines, 100, lines.size());
  }
}
