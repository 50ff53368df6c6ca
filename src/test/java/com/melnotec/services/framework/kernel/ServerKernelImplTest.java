/*
 * Each test copies install/ into a temporary folder and rewrites the services element of the
 * node's server-config.xml to the services the case needs. It then points the kernel properties at
 * that copy and initializes and starts the kernel in this VM. Outcomes are read from the kernel's
 * started and stopped service lists, from the exit value and message key of the KernelException a
 * failed start throws, and from the node's SERVER_TXT log. Message texts are loaded once before
 * any test. Tests that need console input swap System.in for a line-at-a-time stream and restore
 * it in a finally block.
 */
package com.melnotec.services.framework.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.framework.SysPropsManager;
import com.melnotec.services.framework.config.xml.XMLLogInfo;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the kernel in-process on a copy of the project's install directory.
 */
public class ServerKernelImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolved against the basedir system property when the build sets it, otherwise against the
     * working directory.
     */
    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    @BeforeClass
    public static void loadMessages() throws Exception {
        InputStream in = new FileInputStream(new File(INSTALL, "messages/j2ee-messages.xml"));
        try {
            // Message keys such as those checked in assertStartFails resolve only after this
            // setup, so it runs once before any test.
            MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
        } finally {
            in.close();
        }
    }

    /** A copy of install/ whose server-config.xml has the given services element. */
    private File install(String services) throws IOException {
        final Path from = INSTALL.toPath();
        final Path to = tmp.newFolder("install").toPath();
        // Files.walk visits a directory before its contents, so each folder exists before its
        // files are copied. The root itself maps to the freshly created, empty target, which
        // REPLACE_EXISTING lets the copy pass over.
        Files.walk(from).forEach(p -> {
            try {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        File dir = to.toFile();
        File config = new File(dir, "nodes/default/config/server-config.xml");
        String xml = new String(read(config), "UTF-8");
        // Example: indexOf("</services>") + 11 skips the 11-character closing tag. Everything from
        // the first <services> through the first </services> is replaced, so the argument must
        // carry both tags itself.
        xml = xml.substring(0, xml.indexOf("<services>")) + services + xml.substring(xml.indexOf("</services>") + 11);
        FileOutputStream out = new FileOutputStream(config);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return dir;
    }

    private static byte[] read(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        // The buffer is sized from the file length, cast to int, and filled by one read call.
        byte[] b = new byte[(int) f.length()];
        in.read(b);
        in.close();
        return b;
    }

    /**
     * Every path points into the copied install, so the kernel writes its logs and reads its
     * configuration there and never in the project's own install/.
     */
    private static Properties kernelProps(File install) {
        String node = new File(install, "nodes/default").getPath();
        Properties props = new Properties();
        props.setProperty("installDir", install.getPath());
        props.setProperty("node", "default");
        props.setProperty("lib", new File(install, "lib").getPath());
        props.setProperty("messages", new File(install, "messages").getPath());
        props.setProperty("nodes", node);
        props.setProperty("config", node + File.separator + "config");
        props.setProperty("logs", node + File.separator + "logs");
        props.setProperty("config-url", node + File.separator + "config" + File.separator + "server-config.xml");
        return props;
    }

    /**
     * A namingport of 0 leaves the port choice to the naming service. The failure test later swaps
     * this "0" for a port already taken.
     */
    private static final String NAMING = "<service name=\"NamingService\" enabled=\"true\" class-name=\"com.melnotec.naming.NamingServiceImpl\">"
            + "<property name=\"namingport\" value=\"0\"/></service>";

    /**
     * The requires always element makes JMSService depend on NamingService. The tests vary whether
     * that service is enabled, present, or listed before or after it.
     */
    private static final String JMS = "<service name=\"JMSService\" enabled=\"true\" class-name=\"com.melnotec.jms.server.MelnotecMessageService\">"
            + "<config-file>jms-config.xml</config-file><requires always=\"NamingService\"/></service>";

    @Test
    public void startsServicesInOrderAndStopsThemInReverse() throws Exception {
        // JMS is listed before NAMING on purpose: the log checks below expect the dependency, not
        // the listing order, to decide which starts first.
        File install = install("<services>" + JMS + NAMING + "</services>");
        Properties props = kernelProps(install);
        String nodeDir = props.getProperty("nodes");
        File logging = new File(props.getProperty("config"), "logging-config.xml");
        LogManagerImpl logManager = new LogManagerImpl();
        InputStream in = new FileInputStream(logging);
        // The log manager is set up from the node's logging-config.xml before the kernel runs, so
        // the kernel's messages reach the node's logs folder read at the end.
        logManager.init(nodeDir, new XMLLogInfo(XmlDocument.createXmlDocument(in, false), logging.getPath()), props);
        in.close();

        ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        PLogger.startTracking();
        kernel.initialize(props);
        kernel.setLogmanager(logManager);
        kernel.start();
        PLogger.stopTracking(true);
        assertTrue(kernel.getStartedServices().contains("JMSService"));
        // Starting the kernel must also log it in: its subject has to hold a principal named root.
        assertTrue(kernel.getLoginContext().getSubject().getPrincipals().stream().anyMatch(p -> "root".equals(p.getName())));

        PLogger.startTracking();
        kernel.stop();
        PLogger.stopTracking(true);
        // Logging is stopped before the log files are read, after both the start and the stop have
        // been tracked.
        PLogger.stopLogging();

        File[] logs = new File(nodeDir, "logs").listFiles();
        String log = "";
        // If several files start with SERVER_TXT, the last one listFiles returns wins.
        for (int i = 0; i < logs.length; i++)
            if (logs[i].getName().startsWith("SERVER_TXT"))
                log = new String(read(logs[i]), "UTF-8");
        // The two spaces after STARTED and STOPPING are part of the log lines searched for. The
        // order is NamingService then JMSService on start and reversed on stop.
        assertTrue(log.indexOf("STARTED  NamingService") < log.indexOf("STARTED  JMSService"));
        assertTrue(log.indexOf("STOPPING  JMSService") < log.indexOf("STOPPING  NamingService"));
        // indexOf returns -1 when the line is missing, so > 0 requires that the security service's
        // stop was logged.
        assertTrue(log.indexOf("STOPPED  Security Service") > 0);
    }

    /** The node's rmi-properties give the TCP transport its thread, retrial and backlog settings. */
    @Test
    public void theTransportTakesItsSettingsFromTheNode() throws Exception {
        ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        // With an empty services element no service is configured, and only initialize runs. The
        // transport settings must therefore be filled in by initialization alone.
        kernel.initialize(kernelProps(install("<services></services>")));
        Properties transport = com.melnotec.services.transport.config.GlobalTransportConfig.getGlobalConfiguration()
                .getGlobalProperties();
        assertEquals("50", transport.getProperty("max-concurrent-threads"));
        assertEquals("3", transport.getProperty("socket-connect-retrials"));
        assertEquals("50", transport.getProperty("accept-backlog"));
    }

    /** Saving the properties set at run time keeps those the node's sys.props gave at start. */
    @Test
    public void savingSystemPropertiesKeepsTheStartupOnes() throws Exception {
        // The file name is the one SysPropsManager itself uses, placed in a fresh config folder
        // whose path is what applyStartupProps is given.
        File sysProps = new File(tmp.newFolder("config"), SysPropsManager.SERVER_SYS_PROPS);
        Files.write(sysProps.toPath(), "kernel.test.startup=1\n".getBytes());
        SysPropsManager.applyStartupProps(sysProps.getParent());
        SysPropsManager.setSystemProperty("kernel.test.runtime", "2");
        // The saved file is the one the startup properties came from, so reading it back shows
        // both the startup key and the run-time key.
        SysPropsManager.saveCurrentProperties();
        Properties saved = new Properties();
        saved.load(new ByteArrayInputStream(read(sysProps)));
        assertEquals("1", saved.getProperty("kernel.test.startup"));
        assertEquals("2", saved.getProperty("kernel.test.runtime"));
    }

    @Test
    public void refusesAServiceRequiringADisabledService() throws Exception {
        // Only NAMING holds the quoted "true", so this disables NamingService while leaving
        // JMSService enabled.
        File install = install("<services>" + JMS + NAMING.replace("\"true\"", "\"false\"") + "</services>");
        assertStartFails(kernelProps(install), 34, "J2EE0032");
    }

    @Test
    public void refusesAServiceRequiringAnUnknownService() throws Exception {
        File install = install("<services>" + JMS + "</services>");
        // NamingService is left out entirely, which the test expects to fail with a different
        // message key than the disabled case but the same exit value, 34.
        assertStartFails(kernelProps(install), 34, "J2EE0033");
    }

    @Test
    public void stopsAndRestartsOnlyRestartableServices() throws Exception {
        // Here NAMING comes first. stop in the finally block brings the kernel down even when an
        // assertion fails.
        File install = install("<services>" + NAMING + JMS + "</services>");
        ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(kernelProps(install));
        kernel.start();
        try {
            kernel.stopService("JMSService", new Properties());
            assertTrue(kernel.getStoppedServices().contains("JMSService"));
            kernel.startService("JMSService", new Properties());
            assertTrue(kernel.getStartedServices().contains("JMSService"));
            try {
                kernel.stopService("NamingService", new Properties());
                fail("NamingService is not restartable");
            } catch (com.melnotec.services.framework.exception.ServiceStopException e) {
                assertTrue(kernel.getStartedServices().contains("NamingService"));
            }
        } finally {
            kernel.stop();
        }
    }

    @Test
    public void wrongPasswordFailsAfterTheConsolePrompt() throws Exception {
        Properties props = kernelProps(install("<services></services>"));
        // A wrong configured password sends the kernel to the console. The queued lines answer its
        // prompts for user, password and realm, one line per prompt, and a second wrong password
        // makes the start fail.
        props.setProperty("password", "wrong");
        InputStream stdin = System.in;
        System.setIn(new TerminalInput("root\nstillwrong\nsystem\n"));
        try {
            assertStartFails(props, 5, "J2EE0021");
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    public void unknownRealmIsRefused() throws Exception {
        Properties props = kernelProps(install("<services></services>"));
        props.setProperty("realm", "nosuch");
        InputStream stdin = System.in;
        // The realm given at the console is again unknown, so the refusal stands after the prompt.
        System.setIn(new TerminalInput("root\nmelnotec\nnosuch\n"));
        try {
            assertStartFails(props, 26, "J2EE0019");
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    public void aServiceFailingWithoutExitValueIsNotANormalExit() throws Exception {
        // Binding port 0 reserves a free port, and keeping the socket open makes that port
        // unavailable to NamingService. Its start fails without an exit value of its own, which
        // the test expects to surface as exit value 34 with key J2EE9999.
        ServerSocket taken = new ServerSocket(0);
        try {
            File install = install("<services>" + NAMING.replace("\"0\"", "\"" + taken.getLocalPort() + "\"") + "</services>");
            assertStartFails(kernelProps(install), 34, "J2EE9999");
        } finally {
            taken.close();
        }
    }

    @Test
    public void unknownRealmStandsWhenTheConsoleIsEmpty() throws Exception {
        Properties props = kernelProps(install("<services></services>"));
        props.setProperty("realm", "nosuch");
        InputStream stdin = System.in;
        // With empty input the first read returns -1, so the prompt gets nothing and the
        // unknown-realm refusal must still be reported.
        System.setIn(new TerminalInput(""));
        try {
            assertStartFails(props, 26, "J2EE0019");
        } finally {
            System.setIn(stdin);
        }
    }

    private static void assertStartFails(Properties props, int exitValue, String causeKey) throws Exception {
        // Each call initializes the kernel returned by getDefaultKernel afresh. The finally block
        // stops it whether the start failed as expected, succeeded, or an assertion threw.
        ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(props);
        try {
            kernel.start();
            fail("the kernel started");
        } catch (KernelException e) {
            assertEquals(exitValue, e.getExitValue());
            // Only the last linked exception's message key is compared, not the message text.
            assertEquals(causeKey, e.getLastLinkedException().getMessageObject().getMessageKey());
        } finally {
            kernel.stop();
        }
    }

    /** Hands out one line per read, as a console does. */
    static class TerminalInput extends ByteArrayInputStream {
        TerminalInput(String lines) {
            // getBytes uses the platform charset, and the test inputs are plain ASCII.
            super(lines.getBytes());
        }

        public synchronized int read(byte[] b, int off, int len) {
            int n = 0;
            // Example: with "root\nnosuch\n" and a large len, the first call copies five bytes up
            // to and including the first newline and returns 5. The next call returns the second
            // line, and once pos reaches count it returns -1.
            while (n < len && pos < count) {
                b[off + n++] = buf[pos++];
                if (buf[pos - 1] == '\n')
                    break;
            }
            return n == 0 ? -1 : n;
        }

        public synchronized int available() {
            // Reporting nothing available means no caller can learn that more lines are queued
            // without reading for them.
            return 0;
        }
    }
}
