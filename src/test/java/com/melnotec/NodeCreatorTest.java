/*
 * Runs NodeCreator in child JVMs on copies of the installation in a temporary folder, then checks
 * the files it writes and its exit codes. A known operation exits with 0 and configures the
 * cluster. An unknown one exits with 1, prints the usage and creates no node. A node whose
 * existing server config is not well-formed XML makes it exit with 1.
 */
package com.melnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.services.cluster.Jvm;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NodeCreator run as its usage says.
 */
public class NodeCreatorTest {

    /**
     * A fresh folder for each test, removed afterwards, so each test copies its own installation.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void createsTheNodesOfAClusterAndPrintsItsUsageForAWrongOperation() throws Exception {
        File install = Jvm.copyInstall(tmp.newFolder("install"));
        Jvm creator = new Jvm(install, "com.melnotec.NodeCreator", null, "-createj2eecluster", "-name", "n1,n2",
                "-ip", "127.0.0.1,127.0.0.1", "-namingport", "23031,23041", "-httpport", "23032,23042", "-clustername", "cl2");
        // The child's output is the assertion message, so a failed run shows what the child
        // printed.
        assertEquals(creator.output(), 0, creator.process.waitFor());
        String config = read(new File(install, "nodes/n2/config/server-config.xml"));
        assertTrue(config, config.matches("(?s).*<service name=\"ClusterService\" enabled=\"true\".*"));
        assertTrue(config, config.contains("<belongs-to-cluster>cl2</belongs-to-cluster>"));
        // 23041 is the second naming port of the list, paired with n2, the second name.
        assertTrue(config, config.contains("value=\"23041\""));
        String cluster = read(new File(install, "nodes/n1/config/cluster-config.xml"));
        assertTrue(cluster, cluster.contains("<name>n1</name>") && cluster.contains("<name>n2</name>"));

        Jvm wrong = new Jvm(install, "com.melnotec.NodeCreator", null, "-createcluster", "-name", "n3");
        assertEquals(1, wrong.process.waitFor());
        assertTrue(wrong.waitFor("Usage: java com.melnotec.NodeCreator", 5000));
        assertTrue(wrong.output(), wrong.output().contains("Cannot understand the operation[-createcluster]"));
        assertTrue(!new File(install, "nodes/n3").exists());
    }

    @Test
    public void failsWhenTheServerConfigOfAnExistingNodeCannotBeRead() throws Exception {
        File install = Jvm.copyInstall(tmp.newFolder("install"));
        // The root tag is left unclosed, so the file is not well-formed XML.
        Files.write(new File(install, "nodes/default/config/server-config.xml").toPath(), "<server-config>".getBytes("UTF-8"));
        Jvm creator = new Jvm(install, "com.melnotec.NodeCreator", null, "-createj2ee", "-name", "default");
        assertEquals(creator.output(), 1, creator.process.waitFor());
    }
}
