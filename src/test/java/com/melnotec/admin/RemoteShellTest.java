package com.melnotec.admin;

import static org.junit.Assert.assertTrue;

import com.melnotec.J2eeServer;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the kernel in-process on a copy of install/ with the naming service on a
 * free loopback port, registers the root server MBean as J2eeServer does, and runs
 * com.melnotec.RemoteShell against it in a child JVM, as a user would.
 */
public class RemoteShellTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    private static ServerKernelImpl kernel;

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < J2eeServer.MESSAGE_FILES.length; i++) {
            InputStream in = new FileInputStream(new File(INSTALL, "messages/" + J2eeServer.MESSAGE_FILES[i]));
            try {
                MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
            } finally {
                in.close();
            }
        }
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        final Path from = INSTALL.toPath();
        final Path to = tmp.newFolder("install").toPath();
        Files.walk(from).forEach(p -> {
            try {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        String node = to.resolve("nodes/default").toString();
        File config = new File(node, "config/server-config.xml");
        String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        xml = xml.substring(0, xml.indexOf("<services>")) + "<services><service name=\"NamingService\" enabled=\"true\""
                + " class-name=\"com.melnotec.naming.NamingServiceImpl\"><property name=\"namingport\" value=\"" + port
                + "\"/></service></services>" + xml.substring(xml.indexOf("</services>") + 11);
        FileOutputStream out = new FileOutputStream(config);
        out.write(xml.getBytes("UTF-8"));
        out.close();

        Properties props = new Properties();
        props.setProperty("installDir", to.toString());
        props.setProperty("node", "default");
        props.setProperty("lib", to.resolve("lib").toString());
        props.setProperty("messages", to.resolve("messages").toString());
        props.setProperty("nodes", node);
        props.setProperty("config", node + File.separator + "config");
        props.setProperty("logs", node + File.separator + "logs");
        props.setProperty("config-url", config.getPath());
        kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(props);
        kernel.setServerName("default");
        kernel.start();
        J2EEServer.register(kernel, false);
    }

    @AfterClass
    public static void stopServer() {
        kernel.stop();
    }

    /** Runs RemoteShell with the given password and command in a child JVM and returns what it printed. */
    private static String remoteShell(String password, String command) throws Exception {
        return remoteShell("", new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system",
                "-user", "root", "-password", password, "-cmd", command });
    }

    /** Runs RemoteShell with the given arguments in a child JVM, types the input, and returns what it printed. */
    private static String remoteShell(String input, String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.melnotec.RemoteShell");
        for (int i = 0; i < args.length; i++)
            cmd.add(args[i]);
        Process p = new ProcessBuilder(cmd).directory(tmp.newFolder()).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    @Test
    public void whoamiAnswersAsTheLoggedInUser() throws Exception {
        String out = remoteShell("melnotec", "whoami");
        assertTrue(out, out.contains("Connected to [127.0.0.1:" + port + "] as [root@system]"));
        assertTrue(out, out.contains("User             [root]"));
        assertTrue(out, out.contains("Realm            [system]"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String out = remoteShell("wrong", "status");
        assertTrue(out, out.contains(" Unable to connect : Error is -"));
        assertTrue(out, out.contains("Current status : not connected to any server"));
    }

    @Test
    public void promptAtEndOfInputHaltsTheCommand() throws Exception {
        String out = remoteShell("melnotec", "set_system_property remoteshelltest.name");
        assertTrue(out, out.contains("User reqested a halt in command execution"));
        assertTrue(out, !out.contains("NullPointerException"));
    }

    @Test
    public void connectFromFileThenRunsCommands() throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(("connect -ip 127.0.0.1 -port " + port + " -realm system -user root -password melnotec\n").getBytes());
        out.close();
        String printed = remoteShell("connect -file " + file.getPath() + "\nwhoami\nbye\n", new String[0]);
        assertTrue(printed, printed.contains("User             [root]"));
        assertTrue(printed, !printed.contains("Cannot execute command"));
    }

    @Test
    public void fileGivenWithTheConnectionArgumentsIsRun() throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write("whoami\n".getBytes());
        out.close();
        String printed = remoteShell("", new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system",
                "-user", "root", "-password", "melnotec", "-file", file.getPath() });
        assertTrue(printed, printed.contains("User             [root]"));
    }

    /** sqlsh's connect -i reads its answers from the shell's own input, piped in with the commands. */
    @Test
    public void sqlShellConnectsWithPipedAnswers() throws Exception {
        String url = "jdbc:postgresql://" + System.getProperty("postgres.host", "127.0.0.1") + ":"
                + System.getProperty("postgres.port", "5432") + "/melnotec";
        try {
            java.sql.DriverManager.getConnection(url, "melnotec", "melnotec").close();
        } catch (java.sql.SQLException e) {
            org.junit.Assume.assumeNoException(e);
        }
        String out = remoteShell("sqlsh\nconnect -i\norg.postgresql.Driver\n" + url + "\nmelnotec\nmelnotec\nselect 1 as one\nbye\n",
                new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system", "-user", "root",
                "-password", "melnotec" });
        assertTrue(out, out.contains("Connected to [" + url + "] as [melnotec]"));
        assertTrue(out, out.matches("(?s).*one\\s+-+\\s+1\\s.*"));
    }

    @Test
    public void securityShellSignsTheCSROfAGeneratedCertificate() throws Exception {
        String dir = tmp.newFolder().getPath() + File.separator;
        String out = remoteShell("secsh\nset verbose=true\n"
                + "generate_cert\nsrv\nserver.test\nIT\nOrg\nPune\nMH\nin\n30\nRSA\n1024\nSHA256WithRSA\n"
                + "list_server_cert\nview_server_cert nosuch\n"
                + "ca_setup\nTest CA\nCA\nOrg\nPune\nMH\nIN\n100\nRSA\n1024\nSHA256WithRSA\n"
                + "generate_csr srv " + dir + "srv.csr\nca_sign\n" + dir + "srv.csr\n30\n" + dir + "srv.p7b\n"
                + "import_csr_reply srv " + dir + "srv.p7b\nview_cert_chain srv\nbye\n", new String[] { "-ip",
                "127.0.0.1", "-port", String.valueOf(port), "-realm", "system", "-user", "root", "-password", "melnotec" });
        assertTrue(out, out.contains("Certificate <srv> Added to the server keystore."));
        assertTrue(out, out.contains(" Alias           : srv"));
        assertTrue(out, out.contains("CertificateManagerException: No certificate <nosuch> in the server key store"));
        assertTrue(out, out.contains("CA setup done successfully."));
        assertTrue(out, out.contains("CSR reply imported for <srv>"));
        assertTrue(out, out.contains("Issued By   : CN=Test CA, OU=CA, O=Org, L=Pune, ST=MH, C=IN"));
    }
}
