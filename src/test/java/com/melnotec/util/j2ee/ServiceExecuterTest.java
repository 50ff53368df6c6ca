/*
 * Drives ServerAdmin over install and work directories made in a temporary folder. A SAS node is
 * configured with properties, listed, queried for details and deleted. The properties use two
 * kinds of key: a list of tag names for values in the server-config template, and a plain string
 * for settings like those in env.props. The last test copies the real install tree and sets its
 * naming port to a free one. It points env.props at this JVM's java and class path, starts the
 * node, and waits until the naming port accepts connections.
 */
package com.melnotec.util.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceExecuterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent directories are created first, so nested paths such as config/env.props can be
     * written into an empty folder.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** An admin over an install whose env.props and server-config.xml template are the plainest. */
    private ServerAdmin admin() throws Exception {
        File install = tmp.newFolder("install");
        File work = tmp.newFolder("work");
        write(new File(install, "config/env.props"), "jvmoptions=-Xmx256m\n");
        // The template's naming-service-port of 2809 is what a node configured without overrides
        // reports.
        write(new File(install, "templates/server-config.xml"), "<server-config><name>server</name>"
            + "<naming-service-port>2809</naming-service-port><root-directory/>"
            + "<default-public-doc-root/><default-servlet-path/></server-config>");
        return new ServerAdmin(install.getPath(), work.getPath());
    }

    @Test
    public void configuresListsAndDeletesANode() throws Exception {
        ServerAdmin admin = admin();
        Map props = new HashMap();
        // Overrides the template's 2809 with 2810 and env.props' -Xmx256m with -Xmx128m;
        // listDetails must return the overrides.
        props.put(Arrays.asList(new String[] {"naming-service-port"}), "2810");
        props.put("jvmoptions", "-Xmx128m");
        assertTrue(admin.configure(ServiceTagNames.SAS, "node1", "localhost", props));
        assertEquals(Arrays.asList(new String[] {"node1"}), admin.listAll(ServiceTagNames.SAS));

        List port = Arrays.asList(new String[] {"naming-service-port"});
        // The requested keys are of the same two kinds, and the returned map is keyed by exactly
        // those keys.
        Map details = admin.listDetails(ServiceTagNames.SAS, "node1", Arrays.asList(new Object[] {port, "jvmoptions"}));
        assertEquals("2810", details.get(port));
        assertEquals("-Xmx128m", details.get("jvmoptions"));

        assertTrue(admin.deleteConfigured(ServiceTagNames.SAS, "node1"));
        assertTrue(admin.listAll(ServiceTagNames.SAS).isEmpty());
    }

    @Test
    public void aTagTheNodeLacksIsListedWithoutAValue() throws Exception {
        ServerAdmin admin = admin();
        assertTrue(admin.configure(ServiceTagNames.SAS, "node1", "localhost", new HashMap()));
        List port = Arrays.asList(new String[] {"naming-service-port"});
        List missing = Arrays.asList(new String[] {"no-such-tag"});
        Map details = admin.listDetails(ServiceTagNames.SAS, "node1", Arrays.asList(new Object[] {port, missing}));
        // Empty properties leave the template's value in place.
        assertEquals("2809", details.get(port));
        // A tag that is absent gives null instead of failing the whole listing.
        assertNull(details.get(missing));
    }

    /** Starts a configured node through com.melnotec.J2eeServer and waits for its naming port. */
    @Test
    public void startsAConfiguredNode() throws Exception {
        // The install tree is read from basedir, or from the working directory if that property is
        // unset.
        Path from = new File(System.getProperty("basedir", "."), "install").toPath();
        Path to = tmp.newFolder("install").toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        // Binding port 0 and closing again yields a port that was free a moment ago for the node's
        // naming service.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        File template = new File(to.toFile(), "templates/server-config.xml");
        // Only the first namingport value attribute in the template is rewritten to the chosen
        // port.
        write(template, new String(Files.readAllBytes(template.toPath()), "UTF-8").replaceFirst(
            "name=\"namingport\" value=\"\\d+\"", "name=\"namingport\" value=\"" + port + "\""));
        // the node runs with this JVM's flags, handed on as one argument file
        StringBuilder flags = new StringBuilder();
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
            flags.append('"').append(arg.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"\n");
        File argFile = new File(to.toFile(), "jvm.args");
        write(argFile, flags.toString());
        write(new File(to.toFile(), "config/env.props"), "java_home=" + System.getProperty("java.home").replace('\\', '/')
            + "\nclasspath=" + System.getProperty("java.class.path").replace('\\', '/') + "\n");

        ServerAdmin admin = new ServerAdmin(to.toString(), tmp.newFolder("work").getPath());
        // the node's configured options apply at start, one argument each
        Map props = new HashMap();
        // The argument file is referenced with @, followed by one more option.
        props.put("jvmoptions", "@" + argFile.getAbsolutePath() + " -Xmx256m");
        assertTrue(admin.configure(ServiceTagNames.SAS, "node1", "localhost", props));
        ProcessRequestStatus status = (ProcessRequestStatus) admin.start(ServiceTagNames.SAS, "node1", new HashMap());
        try {
            // Tries to connect every 200 ms for up to 60 seconds and stops at the first
            // connection. It fails early once the node process has ended.
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (!status.isActive() || System.currentTimeMillis() > end)
                        fail("node did not come up, exit value " + status.getResult());
                }
            }
        } finally {
            // The node is killed and awaited even if startup failed, so no process outlives the
            // test.
            status.myProcess.destroy();
            status.myProcess.waitFor();
        }
        // The node is deleted only after its process has ended.
        assertTrue(admin.deleteConfigured(ServiceTagNames.SAS, "node1"));
    }
}
