/*
 * Runs the command-line Compiler in a separate JVM over the demo web application and checks its
 * exit code and console output. A run over the whole root must exit with 1 because bad.jsp does
 * not parse, yet still compile the other three pages. A second run on index.jsp alone must exit
 * with 0. The run helper builds the java command from the current JVM's home and class path and
 * returns exit code and output together.
 */
package com.melnotec.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotec.jsp.demo.DemoWebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompilerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compilesTheWebAppAndReportsTheBrokenPage() throws Exception {
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        File classes = tmp.newFolder("classes");

        // Passing the root compiles every page under it; -d is the class directory checked below,
        // -s a fresh source folder.
        Result all = run(root.getPath(), "-d", classes.getPath(), "-s", tmp.newFolder("src").getPath());
        assertEquals(all.output, 1, all.exitCode);
        assertTrue(all.output, all.output.contains("Parsing " + new File(root, "bad.jsp").getAbsolutePath() + " failed."));
        assertTrue(all.output, all.output.contains("bad.jsp(4,"));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the exact count:
        // "a.b." split on "\\." gives three pieces, two matches; the three successes are the pages
        // other than bad.jsp.
        assertEquals(all.output, 3, all.output.split("Compilation successful\\.", -1).length - 1);
        File generated = new File(classes, "com/melnotec/jsp/generated");
        List<String> names = new ArrayList<String>(Arrays.asList(generated.list()));
        assertTrue(names.toString(), names.containsAll(Arrays.asList(
            "index_pmt_0.class", "error_pmt_0.class", "sub_p2f_xmlpage_pmt_0.class")));
        // No bad_pmt_0.class shows the broken page produced no class while the others still
        // compiled.
        assertFalse(names.toString(), names.contains("bad_pmt_0.class"));

        // A single page path is accepted in place of the root; src2 keeps this run's sources apart
        // from the first.
        Result one = run(new File(root, "index.jsp").getPath(), "-d", classes.getPath(), "-s", tmp.newFolder("src2").getPath());
        assertEquals(one.output, 0, one.exitCode);
        assertTrue(one.output, one.output.contains("Compilation successful."));
    }

    private static class Result {
        int exitCode;
        String output;
    }

    private static Result run(String... args) throws Exception {
        // The child uses the same java executable and class path as the test, and the system
        // properties fix the DOM and SAX parser factories to the JDK's internal Xerces for the
        // web.xml, TLD and XML-page parsing.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "-Djavax.xml.parsers.DocumentBuilderFactory=com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl",
            "-Djavax.xml.parsers.SAXParserFactory=com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl",
            Compiler.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout and reading it to the end before waitFor captures both in one
        // text and keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        Result r = new Result();
        r.exitCode = p.waitFor();
        // The bytes are decoded with the platform's default charset.
        r.output = buf.toString();
        return r;
    }
}
