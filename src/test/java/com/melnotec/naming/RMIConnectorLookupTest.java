/*
 * Starts the naming service, registers a Probe MBean and the project's RMI connector in a new
 * MBean server, then connects a JMX client through JMXConnectorFactory with the project's protocol
 * provider package and a JNDI service URL pointing at the naming port. connectToProbe binds the
 * connector under RMI_CLIENT_CONNECTOR_JNDI_NAME, and each test unbinds that name and stops naming
 * in finally, so the order is start naming, connect, test, close, unbind, stop.
 */
package com.melnotec.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.admin.base.JMXConnectorAgent;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * A JMX client reaches an MBean server through the project's connector,
 * which it looks up in the naming service.
 */
public class RMIConnectorLookupTest {

    /**
     * A standard MBean interface: Probe implements ProbeMBean, so getName shows as the read-only
     * attribute Name.
     */
    public interface ProbeMBean {
        String getName();
    }

    public static class Probe implements ProbeMBean {
        public String getName() {
            return "probe";
        }
    }

    /** Registers a Probe and the RMI connector in a new MBean server and connects a JMX client to it. */
    private static JMXConnector connectToProbe(int port, ObjectName probe) throws Exception {
        // newMBeanServer keeps no reference in MBeanServerFactory; MELNOTEC is the server's
        // default domain.
        MBeanServer server = MBeanServerFactory.newMBeanServer("MELNOTEC");
        server.registerMBean(new Probe(), probe);
        // The connector is bound in the naming service through MelnotecLocalContext, so naming
        // must be started first, as each test does.
        new JMXConnectorAgent(server).registerRMIConnector(BindNamesAndDefaultParamValues.RMI_CLIENT_CONNECTOR_JNDI_NAME,
            new ObjectName("MELNOTEC:type=RMIConnector"), new MelnotecLocalContext());

        Map env = new HashMap();
        // JMXConnectorFactory looks first in this package for the rmi protocol's ClientProvider.
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.melnotec.jmx.connector");
        return JMXConnectorFactory.connect(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/x"), env);
    }

    @Test
    public void jmxClientReadsAttributeThroughConnector() throws Exception {
        int port = NamingServiceImplTest.freePort();
        NamingServiceImpl naming = NamingServiceImplTest.startNamingService(port);
        try {
            ObjectName probe = new ObjectName("MELNOTEC:type=Probe");
            JMXConnector connector = connectToProbe(port, probe);
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            // queryNames with two nulls returns every registered name; the probe must be among
            // them.
            assertTrue(conn.queryNames(null, null).contains(probe));
            assertEquals("probe", conn.getAttribute(probe, "Name"));
            connector.close();
        } finally {
            new MelnotecLocalContext().unbind(BindNamesAndDefaultParamValues.RMI_CLIENT_CONNECTOR_JNDI_NAME);
            naming.stop();
        }
    }

    @Test
    public void removingAListenerNeverAddedIsListenerNotFound() throws Exception {
        int port = NamingServiceImplTest.freePort();
        NamingServiceImpl naming = NamingServiceImplTest.startNamingService(port);
        try {
            ObjectName probe = new ObjectName("MELNOTEC:type=Probe");
            JMXConnector connector = connectToProbe(port, probe);
            try {
                // A new lambda that was never added; removing it must throw
                // ListenerNotFoundException.
                connector.getMBeanServerConnection().removeNotificationListener(probe, (n, h) -> { });
                fail("a listener never added was removed");
            } catch (ListenerNotFoundException e) {
                // expected
            }
            connector.close();
        } finally {
            new MelnotecLocalContext().unbind(BindNamesAndDefaultParamValues.RMI_CLIENT_CONNECTOR_JNDI_NAME);
            naming.stop();
        }
    }

    @Test
    public void aRemovedListenersHandbackIsNotKept() throws Exception {
        int port = NamingServiceImplTest.freePort();
        NamingServiceImpl naming = NamingServiceImplTest.startNamingService(port);
        try {
            JMXConnector connector = connectToProbe(port, new ObjectName("MELNOTEC:type=Probe"));
            MBeanServerConnection conn = connector.getMBeanServerConnection();
            // Every MBean server has this delegate registered, so a listener can be added to it
            // without the Probe emitting anything.
            ObjectName delegate = new ObjectName("JMImplementation:type=MBeanServerDelegate");
            NotificationListener listener = (n, h) -> { };
            Object handback = new Object();
            // The weak reference shows whether anything still holds the handback after the
            // listener is removed.
            WeakReference kept = new WeakReference(handback);
            conn.addNotificationListener(delegate, listener, null, handback);
            // Dropping the test's own strong reference leaves only what the connector may hold.
            handback = null;
            conn.removeNotificationListener(delegate, listener);
            // Up to 50 rounds of gc and a 20 ms sleep, about one second, stopping as soon as the
            // handback is collected.
            for (int i = 0; i < 50 && kept.get() != null; i++) {
                System.gc();
                Thread.sleep(20);
            }
            assertNull("the handback of a removed listener is still kept", kept.get());
            connector.close();
        } finally {
            new MelnotecLocalContext().unbind(BindNamesAndDefaultParamValues.RMI_CLIENT_CONNECTOR_JNDI_NAME);
            naming.stop();
        }
    }
}
