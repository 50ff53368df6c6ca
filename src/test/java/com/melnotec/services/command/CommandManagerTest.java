/*
 * Starts CommandManager's interactive shell in a child JVM through Console, types a script into
 * its standard input, closes that input and checks the printed output. The OS shell tests run a
 * command and count help pages. The SQL shell tests cover an unknown driver class, a URL the
 * driver refuses and input that ends during an interactive connect. When the PostgreSQL database
 * answers, they also cover connecting, running a script file, listing tables and printing a query.
 * The child's working directory and the head of its class path are a temporary folder, so a
 * connection.properties written there reaches the shell.
 */
package com.melnotec.services.command;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OS and SQL shells that every CommandManager registers, fed their commands on
 * the console of a child JVM (the shell reads System.in). The SQL shell uses the
 * PostgreSQL database at postgres.host/postgres.port (127.0.0.1:5432), database, user
 * and password melnotec, and is skipped when it does not answer.
 */
public class CommandManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The command shell on the console, starting in the OS shell. */
    public static class Console {
        public static void main(String[] args) throws IOException {
            CommandManager shell = new CommandManager();
            // The OS shell is made the default handler, so commands typed first go to it.
            shell.setDefaultCommandHandler(shell.osCommandHandler);
            shell.interactive();
        }
    }

    /** Types the lines into the shell of a child JVM whose class path starts with the given folder, and returns what it printed. */
    private static String console(File dir, String lines) throws Exception {
        List cmd = new ArrayList();
        // The child uses the same java binary and JVM flags as the test JVM.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        // The folder comes first on the class path, ahead of the test class path.
        cmd.add(dir.getPath() + File.pathSeparator + System.getProperty("java.class.path"));
        cmd.add(Console.class.getName());
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        OutputStream in = p.getOutputStream();
        in.write(lines.getBytes());
        // Closing stdin gives the shell end of input after the last typed line, which is what lets
        // it exit.
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is read until the child closes it before waiting, so the child never blocks on a
        // full pipe. The 60-second wait then asserts that it exited.
        p.getInputStream().transferTo(out);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    @Test
    public void osShellRunsACommand() throws Exception {
        File dir = tmp.newFolder();
        FileWriter w = new FileWriter(new File(dir, "probe.txt"));
        w.write("probe text\n");
        w.close();
        String out = console(dir, "cat probe.txt\n");
        assertTrue(out, out.contains("probe text"));
    }

    /** Entering the OS shell shows its own help, as does typing help in it. */
    @Test
    public void osShellShowsItsHelp() throws Exception {
        String out = console(tmp.newFolder(), "help\nsqlsh\nossh\n");
        // split with limit -1 keeps a trailing empty piece, so 3 pieces means the help header
        // printed exactly twice: once for help and once on re-entering ossh.
        assertTrue(out, out.split("Help : OS  Shell", -1).length == 3);
        // No typed command may be reported as not found.
        assertTrue(out, !out.contains("not found"));
    }

    /** Without an extension directory, an unknown driver class is named as not found. */
    @Test
    public void sqlShellNamesAnUnknownDriverClass() throws Exception {
        // The four lines after connect -i give the driver class, URL, user and password that the
        // interactive connect asks for.
        String out = console(tmp.newFolder(), "sqlsh\nconnect -i\nno.such.Driver\njdbc:none:x\nu\np\n");
        assertTrue(out, out.contains("Driver Class not found in classpath : no.such.Driver"));
    }

    @Test
    public void sqlShellConnectsListsTablesAndRunsAFile() throws Exception {
        String url = "jdbc:postgresql://" + System.getProperty("postgres.host", "127.0.0.1") + ":"
                + System.getProperty("postgres.port", "5432") + "/melnotec";
        Connection con = null;
        try {
            con = DriverManager.getConnection(url, "melnotec", "melnotec");
        } catch (SQLException e) {
            // Marks the test skipped, not failed, when the database is unreachable.
            Assume.assumeNoException(e);
        }
        try {
            // Dropping first keeps a table left by an earlier run from making the script's create
            // fail.
            con.createStatement().execute("drop table if exists shell_probe");
            File dir = tmp.newFolder();
            FileWriter w = new FileWriter(new File(dir, "connection.properties"));
            w.write("driver=org.postgresql.Driver\nurl=" + url + "\nuser=melnotec\npassword=melnotec\n");
            w.close();
            File sql = new File(dir, "probe.sql");
            w = new FileWriter(sql);
            w.write("create table shell_probe (id int, name varchar(20));\ninsert into shell_probe values (1, 'one');\n");
            w.close();

            // @ runs the SQL file, then listtables is filtered to the probe table.
            String out = console(dir, "sqlsh\nconnect\n@" + sql.getPath() + "\nlisttables shell_probe\n");

            // The table must be listed followed by its schema, public.
            assertTrue(out, out.contains("shell_probe   ( public )"));
            // The row is checked over the test's own connection, so the shell's insert must be
            // visible outside its session.
            assertTrue(con.createStatement().executeQuery("select name from shell_probe where id = 1").next());
        } finally {
            con.createStatement().execute("drop table if exists shell_probe");
            con.close();
        }
    }

    @Test
    public void sqlShellNamesTheDatabaseAndShowsAnUnboundedColumn() throws Exception {
        String url = "jdbc:postgresql://" + System.getProperty("postgres.host", "127.0.0.1") + ":"
                + System.getProperty("postgres.port", "5432") + "/melnotec";
        try {
            DriverManager.getConnection(url, "melnotec", "melnotec").close();
        } catch (SQLException e) {
            Assume.assumeNoException(e);
        }
        File dir = tmp.newFolder();
        FileWriter w = new FileWriter(new File(dir, "connection.properties"));
        w.write("driver=org.postgresql.Driver\nurl=" + url + "\nuser=melnotec\npassword=melnotec\n");
        w.close();

        // A ::text column has no declared length, and its value must still print.
        String out = console(dir, "sqlsh\nconnect\nselect 'probe'::text as t\n");

        assertTrue(out, out.contains("Connected to [" + url + "] as [melnotec]"));
        assertTrue(out, out.contains("probe"));
    }

    @Test
    public void sqlShellRefusesAUrlTheDriverDoesNotAccept() throws Exception {
        File dir = tmp.newFolder();
        FileWriter w = new FileWriter(new File(dir, "connection.properties"));
        // The PostgreSQL driver is given a URL outside its scheme, so connect must fail, and
        // status must then report no connection.
        w.write("driver=org.postgresql.Driver\nurl=jdbc:none:x\nuser=u\npassword=p\n");
        w.close();

        String out = console(dir, "sqlsh\nconnect\nstatus\n");

        assertTrue(out, out.contains("driver does not accept"));
        assertTrue(out, out.contains("Not connected to any database"));
    }

    @Test
    public void sqlShellPromptEndsAtEndOfInput() throws Exception {
        // Input ends right after connect -i, before any answer is typed. Connect must then report
        // failure instead of waiting, or the 60-second exit assertion fails.
        String out = console(tmp.newFolder(), "sqlsh\nconnect -i\n");
        assertTrue(out, out.contains("Unable to connect to database"));
    }
}
