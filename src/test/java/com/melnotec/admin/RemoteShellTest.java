/*
 * Runs com.melnotec.RemoteShell as a user would, in a child JVM, against one server node started
 * in-process for the whole class, and checks what it prints. The static node and port are set once
 * in startServer and then read by every helper and test, so all tests talk to the same running
 * kernel. The node's config is rewritten so that its only service is the naming service, and the
 * root server MBean is registered on the kernel before any shell connects. Each test passes either
 * command-line arguments, piped standard input or a command file, and matches fixed strings in the
 * output.
 */
package com.melnotec.admin;

import static org.junit.Assert.assertTrue;

import com.melnotec.TestNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

    /**
     * Class-level rule: one temporary tree holds the install copy, every child JVM's working
     * folder and every command file, and it is deleted only after all tests have run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static TestNode node;

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // The anonymous subclass's config reads the static port field, not node.port, so the
        // namingport written into the config is whatever that field holds when TestNode calls
        // config.
        node = new TestNode(tmp.newFolder("install"), "default") {
            protected String config(String xml) {
                // Keeps the text before "<services>" and after "</services>" (11 is the length of
                // "</services>") and puts a single NamingService element between them, which drops
                // every other service. For "a<services>x</services>b" the result is
                // "a<services><service …/></services>b". If either tag is missing, indexOf gives
                // -1 and substring throws.
                return xml.substring(0, xml.indexOf("<services>")) + "<services><service name=\"NamingService\" enabled=\"true\""
                        + " class-name=\"com.melnotec.naming.NamingServiceImpl\"><property name=\"namingport\" value=\"" + port
                        + "\"/></service></services>" + xml.substring(xml.indexOf("</services>") + 11);
            }
        };
        // The port comes from TestNode, which picks a free loopback port; the helpers and the
        // expected "Connected to" lines use it.
        port = node.port;
        node.start();
        // The shell finds the server through this root MBean, so it must be registered before any
        // test runs a shell.
        J2EEServer.register(node.kernel(), false);
    }

    @AfterClass
    public static void stopServer() {
        node.stop();
    }

    /** Runs RemoteShell with the given password and command in a child JVM and returns what it printed. */
    private static String remoteShell(String password, String command) throws Exception {
        // Standard input is left empty, so once the single -cmd command has run, any prompt it
        // makes reads end of input.
        return remoteShell("", new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system",
                "-user", "root", "-password", password, "-cmd", command });
    }

    /** Runs RemoteShell with the given arguments in a child JVM, types the input, and returns what it printed. */
    private static String remoteShell(String input, String[] args) throws Exception {
        // Each child JVM gets a fresh working folder, so files a shell writes cannot affect
        // another test.
        Process p = TestNode.remoteShell(tmp.newFolder(), input, args);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads all output until the child closes its stream, before waiting on it; waiting first
        // could stall a child whose pipe buffer fills up.
        p.getInputStream().transferTo(out);
        // waitFor returns false if the child has not exited within 60 seconds, which fails the
        // test instead of hanging it.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    @Test
    public void whoamiAnswersAsTheLoggedInUser() throws Exception {
        String out = remoteShell("melnotec", "whoami");
        // The exact spacing in these lines is part of the whoami output format the test depends
        // on.
        assertTrue(out, out.contains("Connected to [127.0.0.1:" + port + "] as [root@system]"));
        assertTrue(out, out.contains("User             [root]"));
        assertTrue(out, out.contains("Realm            [system]"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String out = remoteShell("wrong", "status");
        // A failed login must print the connect error and then leave the shell disconnected
        // instead of ending with an exception.
        assertTrue(out, out.contains(" Unable to connect : Error is -"));
        assertTrue(out, out.contains("Current status : not connected to any server"));
    }

    @Test
    public void statusOfAnUnknownWordSaysItIsNotKnown() throws Exception {
        String out = remoteShell("melnotec", "status xyz");
        assertTrue(out, out.contains("Illegal Argument - Please check the argument passed"));
        // The shell must refuse the unknown argument before it prints any status section.
        assertTrue(out, !out.contains("Server Name"));
    }

    @Test
    public void promptAtEndOfInputHaltsTheCommand() throws Exception {
        // Given only a property name, the command prompts for more input; with empty stdin that
        // prompt meets end of input. The expected text below is matched character for character as
        // the shell prints it.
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
        // No arguments, so the shell starts unconnected and reads "connect -file", "whoami" and
        // "bye" from stdin. The file's single connect line must log it in before whoami runs.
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
        // Here the connection arguments log in first and -file then supplies the commands, the
        // reverse of the previous test.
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
            // assumeNoException marks the test as skipped, not failed, when the database cannot be
            // reached.
            org.junit.Assume.assumeNoException(e);
        }
        // After sqlsh and "connect -i", the next four lines answer its prompts in order: driver
        // class, URL, user and password. Then the query runs and bye ends the shell.
        String out = remoteShell("sqlsh\nconnect -i\norg.postgresql.Driver\n" + url + "\nmelnotec\nmelnotec\nselect 1 as one\nbye\n",
                new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system", "-user", "root",
                "-password", "melnotec" });
        assertTrue(out, out.contains("Connected to [" + url + "] as [melnotec]"));
        // (?s) lets .* cross line breaks, so this matches the column header "one", a rule of
        // dashes and then the value 1, with any whitespace between them.
        assertTrue(out, out.matches("(?s).*one\\s+-+\\s+1\\s.*"));
    }

    @Test
    public void securityShellSignsTheCSROfAGeneratedCertificate() throws Exception {
        // A trailing separator lets the CSR and reply file names be added directly.
        String dir = tmp.newFolder().getPath() + File.separator;
        // Each line after a prompting command answers one prompt. The ca_setup answers give the
        // issuer "CN=Test CA, OU=CA, O=Org, L=Pune, ST=MH, C=IN" asserted at the end. ca_sign
        // reads the CSR path, the validity and the output path. "view_server_cert nosuch" must
        // print its error while the script carries on.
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
