package com.melnotec.services.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.j2ee.DEPLOYCommand;
import com.melnotec.services.command.j2ee.LISTCommand;
import com.melnotec.services.command.j2ee.STARTCommand;
import com.melnotec.services.command.j2ee.STOPCommand;
import com.melnotec.services.command.j2ee.UNDEPLOYCommand;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The j2ee shell's application commands against the DeployService of a node started in-process.
 */
public class DeployServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeployNode node;

    @Before
    public void start() throws Exception {
        node = new DeployNode(tmp.newFolder("install"));
        node.start();
        TestWebDeployer.calls.clear();
    }

    @After
    public void stop() {
        if (node != null)
            node.stop();
    }

    static CommandOutput run(Command command, String... args) {
        command.setArguments(Arrays.asList(args));
        return command.execute();
    }

    static String list() {
        return run(new LISTCommand()).getOutput();
    }

    /** The row of the list for an application: its state, type and deployment time. */
    static String row(String name) {
        String out = list();
        int at = out.indexOf(" " + name + " ");
        assertTrue(out, at >= 0);
        return out.substring(at, out.indexOf('\n', at));
    }

    @Test
    public void anEjbJarAWarAndAnEarAreDeployedStoppedStartedKeptOverARestartAndUndeployed() throws Exception {
        File jar = DeployNode.ejbJar(tmp.newFile("hello.jar"), "HelloBean");
        File war = DeployNode.war(tmp.newFile("hello.war"));
        File ear = DeployNode.ear(tmp.newFile("app.ear"), "appweb");
        for (File f : new File[] { jar, war, ear })
            assertEquals(1, run(new DEPLOYCommand(), f.getPath()).getExitStatus());
        assertTrue(row("hello.jar"), row("hello.jar").matches(" hello.jar +Started +EJB-JAR +\\w{3} \\w{3} .*"));
        assertTrue(row("hello.war"), row("hello.war").contains("Started        WAR"));
        assertTrue(row("app.ear"), row("app.ear").contains("Started        EAR"));
        assertTrue(TestWebDeployer.calls.toString(), TestWebDeployer.calls.containsAll(Arrays.asList(
                "prepare hello.war hello", "start hello.war hello", "start app.ear appweb")));
        assertTrue(new File(node.archives(), "public_html/appweb/index.html").isFile());
        assertTrue(new File(node.archives(), "app.ear/app.ear_V1/ejb.jar/META-INF/ejb-jar.xml").isFile());
        String deployed = row("hello.war");

        assertEquals(1, run(new STOPCommand(), "hello.war").getExitStatus());
        assertTrue(row("hello.war"), row("hello.war").contains("Not Started"));
        assertEquals(1, run(new STOPCommand(), "hello.jar").getExitStatus());
        assertEquals(1, run(new STARTCommand(), "hello.jar").getExitStatus());
        assertTrue(row("hello.jar"), row("hello.jar").contains("Started        EJB-JAR"));

        node.stop();
        node.start();
        assertEquals(deployed.replace("Started    ", "Not Started"), row("hello.war"));
        assertTrue(row("hello.jar"), row("hello.jar").contains(" Started "));
        assertTrue(row("app.ear"), row("app.ear").contains(" Started "));

        assertEquals(1, run(new UNDEPLOYCommand(), "app.ear").getExitStatus());
        assertFalse(list().contains("app.ear"));
        assertFalse(new File(node.archives(), "app.ear").exists());
        assertFalse(new File(node.archives(), "public_html/appweb").exists());
        assertTrue(TestWebDeployer.calls.toString(), TestWebDeployer.calls.contains("remove app.ear appweb"));
    }

    @Test
    public void aMissingFileANonArchiveAndAModuleWithoutDeployerAreRefusedAndLeaveNothingDeployed() throws Exception {
        CommandOutput out = run(new DEPLOYCommand(), new File(tmp.getRoot(), "missing.jar").getPath());
        assertEquals(6, out.getExitStatus());
        assertTrue(out.getCause().getMessage(), out.getCause().getMessage().startsWith("Could not find file ["));

        File text = tmp.newFile("notes.jar");
        java.nio.file.Files.write(text.toPath(), "not an archive".getBytes());
        out = run(new DEPLOYCommand(), text.getPath());
        assertEquals(6, out.getExitStatus());
        assertTrue(out.getCause().getMessage(), out.getCause().getMessage().endsWith("notes.jar Not a proper archive file"));

        File rar = DeployNode.jar(tmp.newFile("adapter.rar"), new Object[] { "META-INF/ra.xml", "<connector/>" });
        try {
            node.service().deployApplicationSync(rar.getPath(), new Properties());
            fail();
        } catch (J2eeDeploymentException e) {
            assertEquals("Application [adapter.rar] has resource adapter modules, and no deployer for resource adapter"
                    + " modules is registered (the ResourceService is not running)", e.getMessage());
        }
        assertEquals(2, run(new LISTCommand()).getExitStatus());
        assertEquals(0, node.archives().list().length);
    }
}
