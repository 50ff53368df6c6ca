/*
 * Writes a small operation XML naming one standalone node into the working directory, loads it
 * through XMLNodeUtil by bare file name, and checks that the node is read and its topology file is
 * written there. Both files sit in user.dir rather than a temporary folder, so the finally block
 * deletes them whether or not the asserts pass.
 */
package com.melnotec.services.command.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.services.framework.config.node.SASCreateNodeInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XMLNodeUtilTest {

    /** A file named without a folder is read from, and its topology written to, the current directory. */
    @Test
    public void aBareFileNameIsTakenFromTheCurrentDirectory() throws Exception {
        String name = "xmlnodeutiltest-op.xml";
        File xml = new File(System.getProperty("user.dir"), name);
        // The topology file name is the node name "xn1" followed by "-J2EE-topology.xml".
        File topology = new File(System.getProperty("user.dir"), "xn1-J2EE-topology.xml");
        Files.write(xml.toPath(), ("<operation><standalone><create-nodes><node name=\"xn1\"><ip>127.0.0.1</ip>"
                + "<naming-port>9191</naming-port><http-port>8080</http-port></node></create-nodes></standalone></operation>")
                .getBytes("UTF-8"));
        try {
            XMLNodeUtil util = new XMLNodeUtil(name, null, false);
            assertEquals("xn1", ((SASCreateNodeInfo) util.getCreateNodeInfo()).getNodeDetails().getName());
            util.writeTopology(false);
            assertTrue(topology.exists());
        } finally {
            xml.delete();
            topology.delete();
        }
    }
}
