package com.melnotec.services.framework.config.node;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotec.services.cluster.Jvm;
import com.melnotec.services.framework.exception.ConfigException;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The kernel shell of one install creates a node on a host it names by another loopback
 * address (127.0.0.2, not one of its own names), through the host's remote admin service.
 */
public class RemoteAdminTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String createNode(File install, String node, int port) throws Exception {
        Jvm shell = new Jvm(install, "com.melnotec.J2eeServer", "kernel\ncreate_node\n" + node + "\nj2ee\n127.0.0.2\n" + port + "\n"
                + Jvm.freePort() + "\n\n\n");
        try {
            // Waits up to 60 seconds for "node [name]", which appears in both the success and the
            // failure messages, and returns everything printed; the shell is killed either way.
            shell.waitFor("node [" + node + "]", 60000);
            return shell.output();
        } finally {
            shell.kill();
        }
    }

    @Test
    public void createNodeOnAnotherHostGoesThroughItsRemoteAdminService() throws Exception {
        File host = Jvm.copyInstall(tmp.newFolder("host"));
        File local = Jvm.copyInstall(tmp.newFolder("local"));
        int port = Jvm.freePort();
        RemoteAdminImpl admin = new RemoteAdminImpl(host.getPath());
        // A fixed port, so it must be free when the test runs.
        admin.listen(new ServerSocket(RemoteAdminService.RS_PORT));
        try {
            String output = createNode(local, "r1", port);
            assertTrue(output, output.contains("Created node [r1] successfully"));
            String config = new String(Files.readAllBytes(new File(host, "nodes/r1/config/server-config.xml").toPath()), "UTF-8");
            // The chosen port in the host's copy of the config shows that the node was made there,
            // and the local copy has no such node.
            assertTrue(config, config.contains("value=\"" + port + "\""));
            assertFalse(new File(local, "nodes/r1").exists());

            // Starts r1 from the local install, then tries a socket to the port every 200 ms until
            // one connects, 60 seconds pass, or the start request reports it is done.
            RequestStatusDelegate status = new NodeHandlerImpl(local.getPath(), local.getPath() + "/templates").startStandAloneNode(
                    new SASNodeData("r1", "J2EE", "127.0.0.2", String.valueOf(port), "0"), new HashMap());
            boolean up = false;
            for (long end = System.currentTimeMillis() + 60000; !up && System.currentTimeMillis() < end && !status.isDone(); Thread.sleep(200)) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    up = true;
                } catch (IOException e) {
                }
            }
            assertTrue("node r1 did not come up: " + status.getMessage(), up);

            Jvm shell = new Jvm(local, "com.melnotec.J2eeServer", "kernel\ncreate_cluster\nrc\n2\n\n\n\n\n\n"
                    + "x1\nboth\n127.0.0.2\n" + Jvm.freePort() + "\n" + Jvm.freePort() + "\n\n"
                    + "x2\nboth\n127.0.0.2\n" + Jvm.freePort() + "\n" + Jvm.freePort() + "\n\n\n");
            try {
                assertTrue(shell.output(), shell.waitFor("cluster [rc]", 60000));
                assertTrue(shell.output(), shell.output().contains("Created cluster [rc] successfully"));
            } finally {
                shell.kill();
            }
            // The host's config for x2 shows membership in rc and file persistence.
            config = new String(Files.readAllBytes(new File(host, "nodes/x2/config/server-config.xml").toPath()), "UTF-8");
            assertTrue(config, config.contains("<belongs-to-cluster>rc</belongs-to-cluster>"));
            assertTrue(config, config.contains("<configuration-persistence use=\"file\""));
        } finally {
            // Forcibly ends every descendant process of the test JVM, including the started node,
            // before the admin service is closed.
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
            admin.close();
        }

        // Runs after the admin service is closed, so nothing answers on RS_PORT and create_node
        // reports that it cannot reach the host.
        String output = createNode(local, "r2", Jvm.freePort());
        assertTrue(output, output.contains("Unable to create node [r2]"));
        assertTrue(output, output.contains("Could not communicate to the host[127.0.0.2]"));
    }

    @Test(expected = ConfigException.class)
    public void deleteConfiguredOnAHostWhoseAdminServiceDoesNotAnswerIsReported() throws Exception {
        File local = Jvm.copyInstall(tmp.newFolder("local"));
        new NodeHandlerImpl(local.getPath(), local.getPath() + "/templates").deleteConfigured("127.0.0.2", "StandAloneServer", "r1");
    }

    @Test
    public void createClusterWithALocalNodeFirstCreatesTheNodeOfTheOtherHostToo() throws Exception {
        File host = Jvm.copyInstall(tmp.newFolder("host"));
        File local = Jvm.copyInstall(tmp.newFolder("local"));
        RemoteAdminImpl admin = new RemoteAdminImpl(host.getPath());
        admin.listen(new ServerSocket(RemoteAdminService.RS_PORT));
        try {
            Jvm shell = new Jvm(local, "com.melnotec.J2eeServer", "kernel\ncreate_cluster\nmc\n2\n\n\n\n\n\n"
                    + "m1\nboth\n127.0.0.1\n" + Jvm.freePort() + "\n" + Jvm.freePort() + "\n\n"
                    + "m2\nboth\n127.0.0.2\n" + Jvm.freePort() + "\n" + Jvm.freePort() + "\n\n\n");
            try {
                assertTrue(shell.output(), shell.waitFor("cluster [mc]", 60000));
            } finally {
                shell.kill();
            }
            // Each node's config lands in the install for its address, and no "nodes/null" folder
            // appears on the host.
            assertTrue(new File(local, "nodes/m1/config/server-config.xml").exists());
            assertTrue(new File(host, "nodes/m2/config/server-config.xml").exists());
            assertFalse(new File(host, "nodes/null").exists());
        } finally {
            admin.close();
        }
    }
}
