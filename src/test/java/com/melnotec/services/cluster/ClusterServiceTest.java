/*
 * Runs two cluster nodes, c1 and c2, each in a child JVM through Jvm, after a shell JVM has
 * created the cluster cl1 in a copied install. All tests share those two processes. The tests run
 * in name order because they leave state behind: the failover test kills c1 and restarts it, and
 * the leaving test, which runs last, takes c2 out of the cluster. Each node is reached two ways.
 * JNDI contexts on its naming port are forced standalone, so they talk to that node only. A JMX
 * connector on the same port finds the cluster node MBean through the root server MBean.
 */
package com.melnotec.services.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.naming.client.ClusteredMelnotecClientContext;
import com.melnotec.naming.client.MelnotecClientContextFactory;
import com.melnotec.services.cluster.spi.NodeData;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * A cluster of two nodes made by the kernel shell's create_cluster, each node in its own JVM;
 * the last test takes a node out of the cluster.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClusterServiceTest {

    /**
     * A class rule keeps the copied install for the whole class and deletes it after the last
     * test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File install;

    /**
     * The naming ports of c1 and c2. JNDI contexts and JMX connectors both use them.
     */
    private static int port1, port2;

    private static Jvm node1, node2;

    @BeforeClass
    public static void createAndStart() throws Exception {
        // copyInstall also moves the default node's naming and http ports to free ones, so a run
        // does not clash with other servers on the host.
        install = Jvm.copyInstall(tmp.newFolder("install"));
        port1 = Jvm.freePort();
        port2 = Jvm.freePort();
        Jvm shell = new Jvm(install, "com.melnotec.J2eeServer", "kernel\ncreate_cluster\ncl1\n2\n\n\n\n\n\n"
                + "c1\nboth\n127.0.0.1\n" + port1 + "\n" + Jvm.freePort() + "\n\n"
                + "c2\nboth\n127.0.0.1\n" + port2 + "\n" + Jvm.freePort() + "\n\n\n");
        try {
            assertTrue(shell.output(), shell.waitFor("Created cluster [cl1] successfully", 60000));
        } finally {
            shell.kill();
        }
        // start returns only after the node prints its started line, so c2 is started after c1 is
        // fully up.
        node1 = start("c1", port1);
        node2 = start("c2", port2);
    }

    private static Jvm start(String node, int port) throws Exception {
        // No stdin is typed, and -noshell is passed. The port is awaited first, then the started
        // line.
        Jvm jvm = new Jvm(install, "com.melnotec.J2eeServer", null, "-node", node, "-noshell");
        assertTrue(jvm.output(), jvm.waitForPort(port, 60000));
        // the JMX connector is bound once all the node's services have started
        assertTrue(jvm.output(), jvm.waitFor("Server [" + node + "] started", 60000));
        return jvm;
    }

    @AfterClass
    public static void stop() throws Exception {
        // A node is null when setup failed before it started.
        if (node1 != null)
            node1.kill();
        if (node2 != null)
            node2.kill();
    }

    private static Hashtable env(String url) {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, url);
        // Lookups are not cached, so each lookup reaches the server and sees binds and unbinds
        // made through the other node.
        env.put("com.melnotec.naming.cacheLookups", "false");
        return env;
    }

    /** The naming of one node, as a standalone client sees it. */
    private static Context node(int port) throws Exception {
        Hashtable env = env("rmi://127.0.0.1:" + port);
        // Forcing a standalone context keeps every call on the node at this port, even though it
        // belongs to a cluster.
        env.put("com.melnotec.force.standalone.ctx", "true");
        return new InitialContext(env);
    }

    /** The names of the alive nodes one node reports, once they are the expected ones. */
    private static Set waitForAlive(int port, String[] expected) throws Exception {
        // Type 1 selects the ejb nodes, as Jvm.waitForAlive defines. The call fails the test after
        // its 30-second wait if the alive set never equals the expected one.
        return Jvm.waitForAlive(port, 1, expected);
    }

    private static JMXConnector jmx(int port) throws Exception {
        Map env = new HashMap();
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.melnotec.jmx.connector");
        // the connector is bound once every service of the node has started, after the cluster is alive
        for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(300)) {
            try {
                return JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/x"), env);
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    /** The cluster node MBean, as the root server MBean names it. */
    private static ObjectName clusterNode(MBeanServerConnection conn) throws Exception {
        // The first J2EESERVER MBean found is taken. Its ClusterServiceObjectName attribute
        // becomes null once the cluster service stops, as the last test checks.
        ObjectName root = conn.queryNames(new ObjectName("*:type=J2EESERVER,*"), null).iterator().next();
        ObjectName name = (ObjectName) conn.getAttribute(root, "ClusterServiceObjectName");
        assertNotNull(name);
        return name;
    }

    @Test
    public void eachNodeIsInTheClusterAndSeesTheOtherOverJndiAndJmx() throws Exception {
        // c1's output must report the node type both, as typed at creation.
        assertTrue(node1.output(), node1.output().contains("Cluster Node Type [both]"));
        // Both nodes are waited on because each builds its own view of the alive nodes.
        waitForAlive(port1, new String[] { "c1", "c2" });
        waitForAlive(port2, new String[] { "c1", "c2" });

        JMXConnector connector = jmx(port1);
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            ObjectName name = clusterNode(conn);
            assertEquals("cl1", conn.getAttribute(name, "ClusterName"));
            assertEquals("c1", ((NodeData) conn.getAttribute(name, "Info")).getNodeName());
            // Running nodes are compared as a set of name=state strings, so their order does not
            // matter.
            NodeData[] running = (NodeData[]) conn.getAttribute(name, "AllRunningNodes");
            Set states = new HashSet();
            for (int i = 0; i < running.length; i++)
                states.add(running[i].getNodeName() + "=" + running[i].getState());
            assertEquals(new HashSet(Arrays.asList(new String[] { "c1=" + ClusterServiceImpl.ALIVE, "c2=" + ClusterServiceImpl.ALIVE })), states);
            assertEquals(2, ((NodeData[]) conn.getAttribute(name, "AllConfiguredNodes")).length);

            // a node's weight set through the load balancer is kept in cluster-config.xml
            ObjectName balancer = (ObjectName) conn.getAttribute(name, "LoadBalancerMBean");
            assertNotNull(balancer);
            // setNodeWeight takes both the node name and the weight as strings, while
            // getNodeWeight returns an Integer.
            String[] signature = { String.class.getName(), String.class.getName() };
            conn.invoke(balancer, "setNodeWeight", new Object[] { "c1", "2" }, signature);
            conn.invoke(balancer, "setNodeWeight", new Object[] { "c2", "3" }, signature);
            assertEquals(new Integer(3), conn.invoke(balancer, "getNodeWeight", new Object[] { "c2" }, new String[] { String.class.getName() }));
            Set weights = new HashSet();
            NodeWeightInfo[] info = (NodeWeightInfo[]) conn.getAttribute(balancer, "NodeWeightInfo");
            for (int i = 0; i < info.length; i++)
                weights.add(info[i].getNodeName() + "=" + info[i].getWeight());
            // Two entries, one for each configured node.
            assertEquals(2, weights.size());
            assertTrue(weights.toString(), weights.contains("c2=3"));
            // The change is read from c1's own cluster-config.xml. Whitespace is stripped so the
            // XML layout does not matter.
            String config = new String(Files.readAllBytes(new File(install, "nodes/c1/config/cluster-config.xml").toPath()), "UTF-8");
            assertTrue(config, config.replaceAll("\\s", "").contains("<lb-entry><name>c2</name><value>3</value></lb-entry>"));
        } finally {
            connector.close();
        }
    }

    @Test
    public void aClusteredContextRefusesAUserWithoutARealm() throws Exception {
        waitForAlive(port1, new String[] { "c1", "c2" });
        // Two comma-separated provider URLs, one for each node.
        Hashtable env = env("rmi://127.0.0.1:" + port1 + ",rmi://127.0.0.1:" + port2);
        env.put(Context.SECURITY_PRINCIPAL, "root");
        env.put(Context.SECURITY_CREDENTIALS, "melnotec");
        try {
            // The constructor must throw AuthenticationException for this user. Any other
            // exception fails the test.
            new ClusteredMelnotecClientContext(env);
            fail("a clustered context was made for a user without a realm, unauthenticated");
        } catch (AuthenticationException e) {
            // expected
        }
    }

    @Test
    public void bindsReachTheOtherNodeAndClientsFailOverWhileANodeIsDown() throws Exception {
        waitForAlive(port1, new String[] { "c1", "c2" });
        waitForAlive(port2, new String[] { "c1", "c2" });
        // A rebind on c1 must be visible through c2, and an unbind on c2 must remove the name on
        // c1.
        node(port1).rebind("greeting", "hello");
        assertEquals("hello", node(port2).lookup("greeting"));
        node(port2).unbind("greeting");
        try {
            node(port1).lookup("greeting");
            fail("an unbind on one node leaves the name on the other");
        } catch (NameNotFoundException e) {
        }
        node(port2).rebind("greeting", "hi");
        assertEquals("hi", node(port1).lookup("greeting"));

        // With two URLs and no forced standalone flag, the factory must return a clustered
        // context.
        Context clustered = new MelnotecClientContextFactory().getInitialContext(env("rmi://127.0.0.1:" + port1 + ",rmi://127.0.0.1:" + port2));
        assertTrue(clustered.getClass().getName(), clustered instanceof ClusteredMelnotecClientContext);
        assertEquals("hi", clustered.lookup("greeting"));
        // After c1 is killed, four lookups through the clustered context must still answer, which
        // they can only do through c2.
        node1.kill();
        for (int i = 0; i < 4; i++)
            assertEquals("hi", clustered.lookup("greeting"));
        // Waits until c2 drops c1 from its alive nodes before reading the stats, so the down event
        // is counted.
        waitForAlive(port2, new String[] { "c2" });
        JMXConnector connector = jmx(port2);
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            ClusterNodeStats stats = (ClusterNodeStats) conn.getAttribute(clusterNode(conn), "Stats");
            // The count is 1 because c1 is the only node that went down while c2 ran.
            assertEquals(1, stats.getNodesDownSinceBirth().getCount());
        } finally {
            connector.close();
        }

        // c1 is restarted on the same port, and the test waits until c2 sees it, because the last
        // test expects both nodes alive.
        node1 = start("c1", port1);
        waitForAlive(port2, new String[] { "c1", "c2" });
    }

    @Test
    public void leavingTheClusterMakesTheNodeStandalone() throws Exception {
        // Waits on c1's view because c1 was just restarted by the previous test.
        waitForAlive(port1, new String[] { "c1", "c2" });
        JMXConnector connector = jmx(port2);
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            ObjectName root = conn.queryNames(new ObjectName("*:type=J2EESERVER,*"), null).iterator().next();
            // Stops the cluster service on c2 through its root MBean. Afterwards c1 must see only
            // itself.
            conn.invoke(root, "stopCluster", null, null);
            waitForAlive(port1, new String[] { "c1" });
            // c2's naming port must now report server mode 1, and the root MBean no longer names a
            // cluster service.
            assertEquals(1, MelnotecClientContextFactory.getServerMode("rmi://127.0.0.1:" + port2));
            assertEquals(null, conn.getAttribute(root, "ClusterServiceObjectName"));
            try {
                // A second stopCluster must throw MBeanException, because c2 has no cluster
                // service left.
                conn.invoke(root, "stopCluster", null, null);
                fail("the cluster service of c2 stopped twice");
            } catch (MBeanException e) {
            }
        } finally {
            connector.close();
        }
    }
}
