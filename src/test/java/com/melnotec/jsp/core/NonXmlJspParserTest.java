/*
 * Runs NonXmlJspParser.main on pages of the demo web app, passing the page path and the web-app
 * root. A good page is translated and compiled in the test's own JVM. Its class lands under
 * WEB-INF/classes in the generated package and its Java source in the root. A broken page runs in
 * a child JVM so its exit value can be read. A page whose action ends in "/ >" must finish within
 * a time limit.
 */
package com.melnotec.jsp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.jsp.demo.DemoWebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NonXmlJspParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainTranslatesAndCompilesOnePage() throws Exception {
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        // Called in-process, main must return normally on success for the assertions below to run.
        NonXmlJspParser.main(new String[] { new File(root, "index.jsp").getPath(), root.getPath() });
        assertTrue(new File(root, "WEB-INF/classes/com/melnotec/jsp/generated/index_pmt_0.class").isFile());
        assertTrue(new File(root, "index_pmt_0.java").isFile());
    }

    /** A broken page ends the program with exit value 1 and the parse message. */
    @Test
    public void mainExitsOneWithTheMessageOnABrokenPage() throws Exception {
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        // A separate JVM is used because exiting on the broken page would otherwise end the test
        // run; the java path, class path and parser factory properties match CompilerTest's
        // helper.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "-Djavax.xml.parsers.DocumentBuilderFactory=com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl",
            "-Djavax.xml.parsers.SAXParserFactory=com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl",
            NonXmlJspParser.class.getName(), new File(root, "bad.jsp").getPath(), root.getPath())
            .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[8192];
        // Output is drained before waitFor so a full pipe cannot stall the child.
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        assertEquals(out.toString(), 1, p.waitFor());
        assertTrue(out.toString(), out.toString().contains("bad.jsp(4,"));
    }

    /** A slash and a space before an action's '>' do not hang the parse. */
    @Test(timeout = 60000)
    public void aSpaceAfterTheSlashOfAnActionIsNoHang() throws Exception {
        // The timeout turns a parser that loops forever into a failed test after 60000 ms.
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        java.io.Writer w = new java.io.FileWriter(new File(root, "space.jsp"));
        // The useBean on the first line declares c so the getProperty, whose end "/ >" has the
        // space under test, has a bean to read.
        w.write("<html><body><jsp:useBean id=\"c\" class=\"" + com.melnotec.jsp.demo.Counter.class.getName() + "\"/>\n"
            + "<p><jsp:getProperty name=\"c\" property=\"count\" / ></p></body></html>\n");
        w.close();
        NonXmlJspParser.main(new String[] { new File(root, "space.jsp").getPath(), root.getPath() });
        // Only a compiled class proves the parse got past the spaced end tag.
        assertTrue(new File(root, "WEB-INF/classes/com/melnotec/jsp/generated/space_pmt_0.class").isFile());
    }
}
