/*
 * Checks, from a JMX client and from RemoteShell in a child JVM, what the server's monitoring and
 * administration MBeans report and change. One node, with JMS switched off, is started in-process
 * for the whole class and its root MBean is registered; every test then reaches the other MBeans
 * through attributes of the root name ROOT. Tests share that node, so realms, applications and
 * naming bindings one test adds stay visible to the others unless it removes them, as several
 * tests do in finally blocks. Every JMX connector a test opens is closed in a finally block.
 */
package com.melnotec.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.TestNode;
import com.melnotec.resource.TestDatabases;
import com.melnotec.security.core.SystemSecurityLoginModule;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.OSMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.j2ee.DeployNode;
import com.melnotec.services.j2ee.JVMStats;
import com.melnotec.services.j2ee.OSStats;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.LogInfoDataObject;
import com.melnotec.services.security.LoginModuleData;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.UserManagerException;
import com.melnotec.services.security.spi.DefaultUserManager;
import com.melnotec.services.security.spi.admin.CAMBean;
import com.melnotec.services.security.spi.admin.RealmMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The default node of a copy of install/ (without its JMS service) started in-process with its
 * naming service on a free loopback port and the root MBean registered as J2eeServer does; a JMX
 * client and com.melnotec.RemoteShell in a child JVM ask it for its monitoring and status.
 */
public class ServerMonitoringTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built in startServer and not in an initializer, because the ObjectName constructor throws a
     * checked exception that a static field initializer cannot throw.
     */
    private static ObjectName ROOT;

    private static TestNode node;

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        ROOT = new ObjectName("MELNOTEC:type=J2EESERVER,J2EESERVER=J2EEServer");
        // Turns off the JMS service by exact text replacement; if the config spells the attribute
        // differently, replace changes nothing and JMS starts as well.
        node = new TestNode(tmp.newFolder("install"), "default") {
            protected String config(String xml) {
                return xml.replace("name=\"JMSService\" enabled=\"true\"", "name=\"JMSService\" enabled=\"false\"");
            }
        };
        port = node.port;
        node.start();
        // Registers the root MBean that ROOT names, and through which every test below finds the
        // others.
        J2EEServer.register(node.kernel(), false);
    }

    @AfterClass
    public static void stopServer() {
        node.stop();
    }

    /**
     * PROTOCOL_PROVIDER_PACKAGES makes JMXConnectorFactory look up the rmi connector provider in
     * com.melnotec.jmx.connector and not in the JDK's own. The URL points at the node's naming
     * port on loopback.
     */
    private static JMXConnector connect() throws IOException {
        Map env = new HashMap();
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.melnotec.jmx.connector");
        return JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/x"), env);
    }

    /** Runs RemoteShell in a child JVM on the commands of a script and returns what it printed. */
    private static String remoteShell(String script) throws Exception {
        return remoteShell("system", script);
    }

    /**
     * The script goes into a temp file passed with -file, while stdin stays empty, so the shell
     * logs in to the given realm as root and then runs the script's lines.
     */
    private static String remoteShell(String realm, String script) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), script.getBytes());
        Process p = TestNode.remoteShell(tmp.newFolder(), "", new String[] { "-ip", "127.0.0.1", "-port",
                String.valueOf(port), "-realm", realm, "-user", "root", "-password", "melnotec", "-file", file.getPath() });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    @Test
    public void jmxClientReadsTheJVMAndOSThroughTheRootMBeanAndFindsTheAdminMBeans() throws Exception {
        JMXConnector connector = connect();
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            // Two steps: the root's JVMObjectName attribute gives the JVM MBean's name, whose
            // Stats attribute holds the figures checked below.
            JVMStats jvm = (JVMStats) conn.getAttribute((ObjectName) conn.getAttribute(ROOT, "JVMObjectName"), "Stats");
            assertTrue(jvm.getInUseMemory().getCurrent() > 0);
            assertTrue(jvm.getInUseMemory().getCurrent() <= jvm.getTotalMemory().getCurrent());
            assertTrue(jvm.getNumberOfThreads().getCurrent() > 1);
            // each read's user and system shares lie within the total use of the same span: the
            // first one's span from the MBean's making and not from boot
            OSStats os = null;
            for (int read = 0; read < 2; read++) {
                OSStats stats = (OSStats) ((OSMBean) conn.getAttribute(ROOT, "OSMBean")).getStats();
                // Keeps the first read's stats; only they are used for the memory check after the
                // loop.
                os = os == null ? stats : os;
                // Each read must give non-negative user and system shares and a total of at most
                // 100. Their sum may exceed the total by up to 5 points, so user 40, system 20 and
                // total 57 passes (60 ≤ 62), but total 54 fails.
                double user = stats._getCPUUserModeUsage().getCurrent(), system = stats._getCPUSytemModeUsage().getCurrent();
                double total = stats._getCPUTotalUsage().getCurrent();
                assertTrue(user + " " + system + " " + total, user >= 0 && system >= 0 && total <= 100
                        && user + system <= total + 5);
                Thread.sleep(500);
            }
            assertTrue(os._getAvailableMemory().getCurrent() > 0);

            ObjectName kernelName = (ObjectName) conn.getAttribute(ROOT, "KernelObjectName");
            assertEquals(new ObjectName("MELNOTEC:type=SERVER_KERNEL,J2EESERVER=J2EEServer,SERVER_KERNEL=ServerKernel"),
                    kernelName);
            assertTrue(conn.isRegistered(kernelName));
            ObjectName security = (ObjectName) conn.getAttribute(ROOT, "SecurityServiceObjectName");
            assertTrue(conn.isRegistered(security));
            assertTrue(conn.isRegistered((ObjectName) conn.getAttribute(security, "ServerKeyStoreObjectName")));
            // Exactly one MBean of type ca must be registered.
            assertEquals(1, conn.queryNames(new ObjectName("MELNOTEC:type=ca,*"), null).size());
            // The first entry of Ports must be the naming port the client connected on.
            assertEquals(port, ((PortMBean[]) conn.getAttribute(ROOT, "Ports"))[0].getPort());
        } finally {
            connector.close();
        }
    }

    @Test
    public void jmxClientListsAddsAndRemovesRealmsThatRemoteShellLogsInTo() throws Exception {
        File config = new File(node.nodeDir(), "config/security-config.xml");
        JMXConnector connector = connect();
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            ObjectName security = (ObjectName) conn.getAttribute(ROOT, "SecurityServiceObjectName");
            // The service object's methods are called directly in this test, alongside conn.invoke
            // on its ObjectName.
            SecurityServiceMBean service = (SecurityServiceMBean) conn.getAttribute(ROOT, "SecurityService");
            RealmMBean system = service.getRealm("system");
            assertTrue(system.isUserLoggedIn("root"));
            assertEquals(SystemSecurityLoginModule.class.getName(), system.getAllLoginModules()[0].getClassName());
            assertTrue(conn.isRegistered(system.getUserManagerObjectName()));
            // Permission lists are compared through their toString forms, as the realm sees them
            // and as the service's per-realm map holds them.
            assertEquals(system.getAllPermissions().getPermissionList().toString(), ((PermissionDetailsData) service
                    .getAllPermissions().get("system")).getPermissionList().toString());

            Map options = new HashMap();
            options.put("users-file", "system-security.xml");
            // The signature array names the declared parameter types, so the call is matched to
            // the String, List and UserManagerData method even though the arguments' runtime
            // classes differ.
            ObjectName sales = (ObjectName) conn.invoke(security, "addRealmObjectName", new Object[] { "sales",
                    Arrays.asList(new LoginModuleData(SystemSecurityLoginModule.class.getName(), "required", options)),
                    new UserManagerData(DefaultUserManager.class.getName(), new HashMap()) }, new String[] {
                    String.class.getName(), List.class.getName(), UserManagerData.class.getName() });
            // The realm list must keep its order: the built-in system realm first, then the new
            // one.
            assertEquals(Arrays.asList(system.getObjectName(), sales),
                    Arrays.asList((ObjectName[]) conn.getAttribute(security, "AllRealmsObjectNames")));
            // Adding a realm must also write it into the node's security-config.xml.
            assertTrue(new String(Files.readAllBytes(config.toPath())).contains("<realm name=\"sales\">"));
            // A RemoteShell login to the new realm proves its login module reads the users of
            // system-security.xml.
            String out = remoteShell("sales", "status naming\n");
            assertTrue(out, out.contains("as [root@sales]"));
            try {
                // The realm's DefaultUserManager must refuse adding a user with a "not supported"
                // message.
                service.getRealm("sales").getUserManager().addUser("clerk", "secret");
                fail();
            } catch (UserManagerException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("not supported"));
            }

            service.removeRealm("sales");
            assertFalse(conn.isRegistered(sales));
            // The whole file must no longer contain "sales", not only the realm element.
            assertFalse(new String(Files.readAllBytes(config.toPath())).contains("sales"));
            try {
                service.getRealm("sales");
                fail();
            } catch (SecurityServiceException e) {
            }
            // The two audit entries read back must be the realm's creation and then its deletion,
            // in that order.
            List audit = service.getAuditLogger().getAllData(2);
            assertEquals("create realm", ((LogInfoDataObject) audit.get(0)).getAction());
            assertEquals("delete realm", ((LogInfoDataObject) audit.get(1)).getAction());

            // a name no ObjectName can carry, or none, is refused and kept neither in the file nor by the service
            for (String bad : new String[] { "a,b", "" }) {
                try {
                    // A null user manager is passed because the name must be refused before any
                    // other argument matters.
                    service.addRealm(bad, new ArrayList(), null);
                    fail(bad);
                } catch (SecurityServiceException e) {
                }
                assertFalse(new String(Files.readAllBytes(config.toPath())).contains("<realm name=\"" + bad + "\">"));
                assertFalse(service.getAllPermissions().containsKey(bad));
            }
        } finally {
            connector.close();
        }
    }

    /** A login module that names no users-file reads the node's system-security.xml. */
    @Test
    public void realmWhoseLoginModuleNamesNoUsersFileLogsInItsUsers() throws Exception {
        JMXConnector connector = connect();
        try {
            SecurityServiceMBean service = (SecurityServiceMBean) connector.getMBeanServerConnection().getAttribute(ROOT,
                    "SecurityService");
            service.addRealm("plain", Arrays.asList(new LoginModuleData(SystemSecurityLoginModule.class.getName(),
                    "required", new HashMap())), new UserManagerData(DefaultUserManager.class.getName(), new HashMap()));
            try {
                String out = remoteShell("plain", "status naming\n");
                assertTrue(out, out.contains("as [root@plain]"));
            } finally {
                // Removed in finally so the extra realm does not stay on the node the other tests
                // share.
                service.removeRealm("plain");
            }
        } finally {
            connector.close();
        }
    }

    /** A key whose certificate a CA of another key algorithm signed still gives a CSR. */
    @Test
    public void keySignedByACAOfAnotherAlgorithmGivesACSR() throws Exception {
        JMXConnector connector = connect();
        try {
            SecurityServiceMBean service = (SecurityServiceMBean) connector.getMBeanServerConnection().getAttribute(ROOT,
                    "SecurityService");
            ServerKeyStoreMBean store = service.getServerKeyStore();
            // An RSA key of 2048 bits under alias rsa, valid 30 days.
            store.generateKey(new CertificateGenData("rsa", "IT", "Org", "Pune", "MH", "IN", 30, 2048, "RSA",
                    "SHA256WithRSA"), "rsa");
            // The CA gets a DSA key, so the chain imported below mixes the two algorithms.
            CAMBean ca = service.setupCA(new CertificateGenData("Test CA", "CA", "Org", "Pune", "MH", "IN", 100, 2048,
                    "DSA", "SHA256WithDSA"));
            // CSR, CA signature valid 30 days, then the reply imported under the same alias;
            // generating a CSR again afterward must still give a PEM request.
            store.importCSRReply(ca.signCSR(store.generateCSR("rsa").getBytes(), 30), "rsa");
            assertTrue(store.generateCSR("rsa").contains("CERTIFICATE REQUEST"));
        } finally {
            connector.close();
        }
    }

    @Test
    public void resourceServiceMBeansReachAJMXClient() throws Exception {
        JMXConnector connector = connect();
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            ObjectName resources = (ObjectName) conn.getAttribute(ROOT, "ResourceServiceObjectName");
            JDBCResourceMBean jdbc = (JDBCResourceMBean) conn.getAttribute(resources, "JDBCResourceMBean");
            // No JDBC connection factory may be registered on the node when this test reads it.
            assertEquals(0, jdbc.getJDBCConnectionFactories().length);
            assertEquals(conn.getAttribute(ROOT, "URLResourceServiceObjectName"),
                    ((URLResourceMBean) conn.getAttribute(resources, "URLResourceMBean")).getObjectName());
            assertTrue(conn.isRegistered((ObjectName) conn.getAttribute(ROOT, "MailResourceServiceObjectName")));
            assertTrue(conn.isRegistered((ObjectName) conn.getAttribute(ROOT, "DeployServiceObjectName")));
            ObjectName naming = (ObjectName) conn.getAttribute(ROOT, "NamingServiceObjectName");
            // The naming MBean's rebind returns TRUE on success; the binding is made inside this
            // JVM's in-process node.
            assertEquals(Boolean.TRUE, conn.invoke(naming, "rebind", new Object[] { "monitor/probe", "probe" },
                    new String[] { String.class.getName(), Object.class.getName() }));
            // A local context in this same JVM must see the binding made through JMX, which ties
            // the MBean to the live naming service.
            assertEquals("probe", new com.melnotec.naming.MelnotecLocalContext().lookup("monitor/probe"));
            // The name is unbound again so later lookups on the shared node do not find it.
            assertEquals(Boolean.TRUE, conn.invoke(naming, "unbind", new Object[] { "monitor/probe" },
                    new String[] { String.class.getName() }));
        } finally {
            connector.close();
        }
    }

    @Test
    public void jmxClientListsDeploysAndUndeploysApplicationsThroughTheRootMBean() throws Exception {
        JMXConnector connector = connect();
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            String[] deploy = { String.class.getName(), java.util.Properties.class.getName() };
            // Each ejb-jar with one bean is deployed synchronously, so all three are listed when
            // the next line runs.
            for (String name : new String[] { "one.jar", "two.jar", "three.jar" })
                conn.invoke(ROOT, "deployApplicationSync", new Object[] {
                        DeployNode.ejbJar(tmp.newFile(name), "Bean").getPath(), new java.util.Properties() }, deploy);
            J2EEApplicationMBean[] apps = (J2EEApplicationMBean[]) conn.getAttribute(ROOT, "Applications");
            assertEquals(3, apps.length);
            // The list keeps deployment order, so the second entry is two.jar; one.jar and two.jar
            // stay deployed.
            assertEquals("two.jar", apps[1].getDeploymentName());
            ObjectName third = (ObjectName) conn.invoke(ROOT, "getApplicationMBeanObjectName", new Object[] { "three.jar" },
                    new String[] { String.class.getName() });
            assertTrue(conn.isRegistered(third));
            // Undeploying by the ObjectName looked up by deployment name returns TRUE and leaves
            // two applications.
            assertEquals(Boolean.TRUE, conn.invoke(ROOT, "undeployApplication", new Object[] { third },
                    new String[] { ObjectName.class.getName() }));
            assertEquals(2, ((ObjectName[]) conn.getAttribute(ROOT, "ApplicationsObjectNames")).length);
        } finally {
            connector.close();
        }
    }

    @Test
    public void jmxClientDeploysAndPreparesArchiveBytesAsynchronouslyAndHearsTheEnd() throws Exception {
        JMXConnector connector = connect();
        try {
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            String[] sig = { String.class.getName(), byte[].class.getName(), java.util.Properties.class.getName() };
            // Each case gives the operation, the archive name and the notification type the deploy
            // must end with.
            String[][] cases = {
                    { "deployApplicationAsynchReturnObjectName", "async-deploy.jar", ProgressListenerAdmin.DONE },
                    { "prepareApplicationReturnObjectName", "async-prepare.jar", ProgressListenerAdmin.DONE },
                    { "deployApplicationAsynchReturnObjectName", "not-a.jar", ProgressListenerAdmin.FAILED } };
            for (String[] c : cases) {
                // Names starting with "async" get a real ejb-jar; "not-a.jar" gets bytes that are
                // no archive, so that deploy must end FAILED.
                byte[] bytes = c[1].startsWith("async") ? Files.readAllBytes(DeployNode.ejbJar(tmp.newFile(c[1]), "Bean")
                        .toPath()) : "no archive".getBytes();
                // The operation returns at once with the ObjectName of a progress MBean that
                // reports the deploy.
                ObjectName progress = (ObjectName) conn.invoke(ROOT, c[0], new Object[] { c[1], bytes,
                        new java.util.Properties() }, sig);
                final BlockingQueue<Notification> ends = new LinkedBlockingQueue<Notification>();
                final List<String> steps = new java.util.concurrent.CopyOnWriteArrayList<String>();
                // PROGRESS notifications only add their message to steps; any other type is taken
                // as the end and queued.
                conn.addNotificationListener(progress, (n, handback) -> {
                    if (!n.getType().equals(ProgressListenerAdmin.PROGRESS))
                        ends.add(n);
                    else
                        steps.add(n.getMessage());
                }, null, null);
                // Waits up to 60 seconds for the end notification.
                Notification end = ends.poll(60, TimeUnit.SECONDS);
                assertEquals(c[1] + ": " + end.getMessage(), c[2], end.getType());
                // the deploy service told the progress MBean the application's one module before the end
                assertEquals(steps.toString(), c[2].equals(ProgressListenerAdmin.DONE), steps.contains("Modules [1]"));
            }
            // The deployed application must be running and the prepared one not; both are then
            // undeployed. Because && stops at the first false, the prepared one is left if the
            // first check fails.
            assertTrue(ends(conn, "async-deploy.jar", true) && ends(conn, "async-prepare.jar", false));
            // The failed deploy must have left no application under that name.
            assertEquals(null, conn.invoke(ROOT, "getApplicationMBeanObjectName", new Object[] { "not-a.jar" },
                    new String[] { String.class.getName() }));
        } finally {
            connector.close();
        }
    }

    /** Whether the root MBean lists the application started or not as given; then undeploys it. */
    private static boolean ends(MBeanServerConnection conn, String app, boolean started) throws Exception {
        // Looks the application up by deployment name and returns false if it is not listed.
        // Because && stops at the first false, undeploy is invoked only when the state matches.
        for (J2EEApplicationMBean a : (J2EEApplicationMBean[]) conn.getAttribute(ROOT, "Applications"))
            if (a.getDeploymentName().equals(app))
                return (a.getState() == J2EEApplicationMBean.RUNNING) == started && (Boolean) conn.invoke(ROOT,
                        "undeployApplication", new Object[] { a.getObjectName() },
                        new String[] { ObjectName.class.getName() });
        return false;
    }

    @Test
    public void statusTransactionPrintsTheTransactionManager() throws Exception {
        // Both status sections come from one shell run.
        String out = remoteShell("status transaction\nstatus web\n");
        assertTrue(out, out.contains("Transaction Manager"));
        assertTrue(out, out.contains("Committed transactions  = "));
        // The "\n" requires the HTTP Port line to follow the Web Container heading directly.
        assertTrue(out, out.contains("Web Container\n HTTP Port        ["));
    }

    @Test
    public void statusResourcePrintsTheDataSources() throws Exception {
        String url = TestDatabases.postgresUrl();
        // ressh adds a JDBC connection factory tested at creation and a data source with pool
        // sizes 3/1/1. The next line holds "j2ee@default", then a summary and a verbose resource
        // status follow.
        String out = remoteShell("ressh\nadd_jdbc_cf jndiName=moncf className=org.postgresql.Driver url=" + url
                + " user=melnotec password=melnotec test=true\n"
                + "add_datasource jndiName=monds connectionFactoryName=moncf maxPoolSize=3 minPoolSize=1 initialPoolSize=1\n"
                + "j2ee@default\nstatus resource\nstatus resource monds all\n");
        assertTrue(out, out.contains("Data Source Name       :[monds]"));
        assertTrue(out, out.contains("Maximum Pool Size         = 3"));
        // Asking for all output with connection tracking off prints this hint, not the tracked
        // connections.
        assertTrue(out, out.contains("Please turn on connection tracking to get verbose output"));
    }
}
