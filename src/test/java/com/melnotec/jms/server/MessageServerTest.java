/*
 * Runs one JMS node for the whole class, with ResourceService switched on by editing
 * server-config.xml before the start, and shares the static node and JNDI context among the tests.
 * Several tests undo the queue, factory and persistence settings they change, since the tests
 * after them use the same server. Tests that restart the node replace the shared context, so
 * anything looked up before a restart is looked up again afterwards. keptOverARestart is the
 * common body of the two store tests: it sends PERSISTENT and NON_PERSISTENT messages, restarts
 * the node and checks which ones come back.
 */
package com.melnotec.jms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.admin.J2EEServer;
import com.melnotec.jms.JMSNode;
import com.melnotec.resource.TestDatabases;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.PersistenceStoreMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The message server of a started JMS node (with its resource service on): the login of a
 * connection's user, the management objects of the server over JMX, and the persistence of
 * messages, settings and jmssh's destinations and factories across a restart of the node. The tests run in the order of their names, the JMX one
 * before those that restart the node.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class MessageServerTest {

    /**
     * One temporary install folder for the whole class, removed after the last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by all tests; after each restart context is replaced, so later tests use the one from
     * the latest start.
     */
    private static JMSNode node;
    private static Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        node = new JMSNode(tmp.newFolder("install"));
        Path config = node.install.toPath().resolve("nodes/jms/config/server-config.xml");
        String xml = new String(Files.readAllBytes(config), "UTF-8");
        // A plain text replacement: if the attribute pair is not written exactly like this,
        // nothing changes and the resource service stays off.
        Files.write(config, xml.replace("name=\"ResourceService\" enabled=\"false\"",
                "name=\"ResourceService\" enabled=\"true\"").getBytes("UTF-8"));
        node.start();
        context = node.context();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        node.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        // A wrong password and an unknown user must each fail with JMSSecurityException carrying a
        // message; any other exception type escapes and fails the test.
        QueueConnectionFactory factory = (QueueConnectionFactory) context.lookup("QueueConnectionFactory");
        try {
            factory.createQueueConnection("root", "wrong").close();
            fail("a wrong password was taken");
        } catch (JMSSecurityException e) {
            assertNotNull(e.getMessage());
        }
        try {
            factory.createQueueConnection("nobody", "melnotec").close();
            fail("an unknown user was taken");
        } catch (JMSSecurityException e) {
            assertNotNull(e.getMessage());
        }
        // The right credentials succeed and the connection is closed straight away.
        QueueConnection connection = factory.createQueueConnection("root", "melnotec");
        connection.close();
    }

    @Test
    public void jmxClientReadsTheServerAndSetsAQueuesPriorityAndMaximumMessageSize() throws Exception {
        J2EEServer.register((ServerKernelImpl) ServerKernelImpl.getDefaultKernel(), false);
        Map env = new HashMap();
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.melnotec.jmx.connector");
        JMXConnector connector = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + node.port + "/x"), env);
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            MBeanServerConnection jmx = connector.getMBeanServerConnection();
            ObjectName jms = (ObjectName) jmx.queryNames(new ObjectName("*:type=JMSServer,*"), null).iterator().next();
            // One topic and two destinations in all hold only because this test sorts before those
            // that add queues.
            assertEquals(Arrays.asList("topic/news"), jmx.getAttribute(jms, "Topics"));
            ObjectName[] topics = (ObjectName[]) jmx.getAttribute(jms, "TopicObjectNames");
            assertEquals("topic/news", jmx.getAttribute(topics[0], "DestinationName"));
            assertEquals(2, ((ObjectName[]) jmx.getAttribute(jms, "DestinationObjectNames")).length);
            ObjectName store = (ObjectName) jmx.getAttribute(jms, "PersistenceStoreObjectName");
            // A freshly started node uses the file store.
            assertEquals(Integer.valueOf(PersistenceStoreMBean.FILE_STORE), jmx.getAttribute(store, "PersistenceType"));
            assertNotNull(jmx.getAttribute(jms, "JDBCResourceService"));

            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/orders");
            QueueReceiver receiver = session.createReceiver(queue);
            connection.start();
            ObjectName[] connections = (ObjectName[]) jmx.getAttribute(jms, "ConnectionObjectNames");
            // Only this test's connection is open, so exactly one is listed, and its one session
            // makes ActiveSessions 1, read as a Long.
            assertEquals(1, connections.length);
            assertEquals(Long.valueOf(1), jmx.getAttribute(connections[0], "ActiveSessions"));

            // Builds the queue's name from the server's domain and key properties with
            // type=JMSServer cut out whether it leads or follows, e.g. a list
            // type=JMSServer,J2EEServer=s becomes J2EEServer=s, then adds type=Queue and
            // Queue=queue/orders.
            ObjectName orders = new ObjectName(jms.getDomain() + ":type=Queue,Queue=queue/orders,"
                    + jms.getKeyPropertyListString().replace("type=JMSServer,", "").replace(",type=JMSServer", ""));
            // These settings hold for every later send to queue/orders until they are set back
            // below.
            jmx.setAttribute(orders, new Attribute("OverrideMsgPriority", Integer.valueOf(8)));
            jmx.setAttribute(orders, new Attribute("MaxMessageSize", Integer.valueOf(1)));
            QueueSender sender = session.createSender(queue);
            // With the size limit at 1 the short message still goes through and arrives at
            // priority 8, while the 2048-character one below is refused.
            sender.send(session.createTextMessage("small"));
            Message received = receiver.receive(5000);
            assertEquals("small", ((TextMessage) received).getText());
            assertEquals(8, received.getJMSPriority());
            char[] big = new char[2048];
            Arrays.fill(big, 'x');
            try {
                sender.send(session.createTextMessage(new String(big)));
                fail("a message bigger than the queue's maximum was taken");
            } catch (JMSException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf("maximum message size") >= 0);
            }
            // Both are set back to -1 before later tests send to queue/orders.
            jmx.setAttribute(orders, new Attribute("OverrideMsgPriority", Integer.valueOf(-1)));
            jmx.setAttribute(orders, new Attribute("MaxMessageSize", Integer.valueOf(-1)));
        } finally {
            connection.close();
            connector.close();
        }
    }

    @Test
    public void queueAndFactorySettingsAreHonoured() throws Exception {
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        // queue/settings takes one receiver, caches one message, and with DISCARD drops an
        // oversize message without an exception.
        QueueMBean settings = admin.createQueue("queue/settings");
        settings.setMultipleReceivers(false);
        settings.setMaxCacheSize(1);
        settings.setMaxMessageSize(1);
        settings.setMsgSizeOverflowPolicy(QueueMBean.DISCARD);
        ConnectionFactoryMBean factory = admin.getConnectionFactory("QueueConnectionFactory");
        // The messages sent below arrive with this priority; finally sets it back to the JMS
        // default.
        factory.setDefaultMessagePriority(2);
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/settings");
            QueueReceiver receiver = session.createReceiver(queue);
            try {
                // The receiver above already holds the queue, so a second one is refused.
                session.createReceiver(queue);
                fail("a queue taking one receiver took two");
            } catch (JMSException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf("one receiver") >= 0);
            }
            QueueSender sender = session.createSender(queue);
            char[] big = new char[2048];
            Arrays.fill(big, 'x');
            // Traced: the 2048-character message is over the limit and discarded silently, fits
            // fills the one-message cache, and the third send is refused for the cache size.
            sender.send(session.createTextMessage(new String(big)));
            sender.send(session.createTextMessage("fits"));
            try {
                sender.send(session.createTextMessage("past the cache"));
                fail("a queue holding its cache size took another message");
            } catch (JMSException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf("cache size") >= 0);
            }
            // Started only after the sends, so nothing drained the queue while they ran.
            connection.start();
            Message received = receiver.receive(5000);
            assertEquals("fits", ((TextMessage) received).getText());
            assertEquals(2, received.getJMSPriority());
            // Nothing else arrives within 500 ms: the oversize message was dropped and the third
            // was refused.
            assertNull(receiver.receive(500));
        } finally {
            connection.close();
            factory.setDefaultMessagePriority(Message.DEFAULT_PRIORITY);
            admin.deleteQueue("queue/settings");
        }
    }

    @Test
    public void persistentMessagesOutliveARestartInTheDatabaseStore() throws Exception {
        // The resource service turned on at startup is where the connection factory and pooled
        // data source for the database store are added.
        String url = TestDatabases.postgresUrl();
        ResourceServiceImpl resources = (ResourceServiceImpl) ServerKernelImpl.getDefaultKernel().getServiceBus()
                .getService("ResourceService");
        resources.addResource(TestDatabases.factory("jmscf", "org.postgresql.Driver", url));
        resources.addResource(TestDatabases.dataSource("jmsds", "jmscf", 1, 2));
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        // The data source is named by its ObjectName; the switch to the database store below opens
        // it.
        admin.setDataSource(new ObjectName("MELNOTEC:type=JDBCDataSource,JDBCDataSource=jmsds"));
        // setPersistenceType returns the store now in use, whose type must read back as DB_STORE.
        assertEquals(PersistenceStoreMBean.DB_STORE, admin.setPersistenceType(PersistenceStoreMBean.DB_STORE)
                .getPersistenceType());
        keptOverARestart(admin);
        // Looked up again because keptOverARestart restarted the node and replaced context.
        admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        // keptOverARestart received every kept message, so none is left in the store.
        assertEquals(0, admin.getPersistenceStore().getPersistentMsgCount());
        // a message received after a switch to the file store is not received again after switching back
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/orders");
            session.createSender(queue).send(session.createTextMessage("once"));
            // The message was sent while the database store was in use; it is still received after
            // the switch to the file store.
            admin.setPersistenceType(PersistenceStoreMBean.FILE_STORE);
            QueueReceiver receiver = session.createReceiver(queue);
            connection.start();
            assertEquals("once", ((TextMessage) receiver.receive(5000)).getText());
            admin.setPersistenceType(PersistenceStoreMBean.DB_STORE);
            // Null within 500 ms: after switching back, the already received message is not
            // delivered a second time.
            assertNull(receiver.receive(500));
        } finally {
            connection.close();
        }
        // Leaves the file store in use with persistence off for the tests that follow.
        admin.setPersistenceType(PersistenceStoreMBean.FILE_STORE);
        admin.enablePersistence(false);
    }

    @Test
    public void persistentMessagesOutliveARestartInTheFileStore() throws Exception {
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        // The file store is set before keptOverARestart turns persistence on.
        admin.setPersistenceType(PersistenceStoreMBean.FILE_STORE);
        keptOverARestart(admin);
        admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        admin.enablePersistence(false);
    }

    @Test
    public void queueCreatedWithAMaximumSizeRefusesTheMessagePastIt() throws Exception {
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        // createQueue with a size returns the queue's admin object, whose maximum reads back as 5.
        assertEquals(5, admin.createQueue("queue/five", 5).getMaximumSize());
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueSender sender = session.createSender((Queue) context.lookup("queue/five"));
            // With no receiver, five sends fill the queue; the sixth must fail with a message
            // containing is full.
            for (int i = 0; i < 5; i++)
                sender.send(session.createTextMessage("fits"));
            try {
                sender.send(session.createTextMessage("past the maximum"));
                fail("a queue holding its maximum size took another message");
            } catch (JMSException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf("is full") >= 0);
            }
        } finally {
            connection.close();
            admin.deleteQueue("queue/five");
        }
    }

    /**
     * A store that does not open is refused, whether persistence is turned on over it or it is
     * made the store in use; the store before stays in use, jms-config.xml stays as it was and
     * the node starts again.
     */
    @Test
    public void refusedStoreLeavesTheConfigurationAsItWasAndTheNodeStartsAgain() throws Exception {
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        admin.setPersistenceType(PersistenceStoreMBean.FILE_STORE);
        admin.enablePersistence(true);
        // Starts from the file store with persistence on, then names a data source no resource was
        // added for, so any opening of the database store fails.
        admin.setDataSource(new ObjectName("MELNOTEC:type=JDBCDataSource,JDBCDataSource=nosuchds"));
        Path config = node.nodeDir().toPath().resolve("config/jms-config.xml");
        String saved = new String(Files.readAllBytes(config), "UTF-8");
        try {
            // With persistence on, the type switch opens the new store, which fails with the data
            // source's name in the message.
            admin.setPersistenceType(PersistenceStoreMBean.DB_STORE);
            fail("a store that does not open was taken");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("nosuchds") >= 0);
        }
        // After the refusal the file store is still in use and persistence is still on.
        assertEquals(PersistenceStoreMBean.FILE_STORE, admin.getPersistenceStore().getPersistenceType());
        assertTrue(admin.isPersistenceEnabled());
        admin.enablePersistence(false);
        // With persistence off the switch to DB_STORE goes through without an exception.
        admin.setPersistenceType(PersistenceStoreMBean.DB_STORE);
        // Snapshot of jms-config.xml after the accepted switch, compared with the file after the
        // refused enable.
        saved = new String(Files.readAllBytes(config), "UTF-8");
        try {
            // Turning persistence on now opens the database store and must fail.
            admin.enablePersistence(true);
            fail("a store that does not open was taken");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("nosuchds") >= 0);
        }
        assertEquals(saved, new String(Files.readAllBytes(config), "UTF-8"));

        // The restart shows the saved configuration still loads: persistence is off, and the file
        // store is then set back for later tests.
        node.stop();
        node.start();
        context = node.context();
        admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        assertEquals(false, admin.isPersistenceEnabled());
        admin.setPersistenceType(PersistenceStoreMBean.FILE_STORE);
    }

    /** A queue and a factory added with jmssh are bound after a restart; a topic deleted with it is not. */
    @Test
    public void shellsObjectsAreThereAfterARestart() throws Exception {
        java.io.File script = tmp.newFile();
        // After jmssh the script adds a queue, a queue connection factory and a topic, then
        // deletes the topic.
        Files.write(script.toPath(), ("jmssh\nadd queue queue/kept\nadd qcf KeptQCF\nadd topic topic/gone\n"
                + "delete topic topic/gone\n").getBytes());
        // Runs the remote shell as a separate process against this node's port with the root login
        // in realm system.
        Process p = com.melnotec.TestNode.remoteShell(tmp.newFolder(), "", new String[] { "-ip", "127.0.0.1",
                "-port", String.valueOf(node.port), "-realm", "system", "-user", "root", "-password", "melnotec",
                "-file", script.getPath() });
        // The output is read to its end before waitFor, so the process cannot stall on a full
        // pipe; waitFor allows it 60 seconds.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(out, out.indexOf("Deleted topic:topic/gone") >= 0);

        node.stop();
        node.start();
        context = node.context();
        // KeptQCF and queue/kept come from the context of the new start, so using them shows the
        // shell's additions were kept.
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("KeptQCF")).createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/kept");
            session.createSender(queue).send(session.createTextMessage("kept"));
            connection.start();
            assertEquals("kept", ((TextMessage) session.createReceiver(queue).receive(5000)).getText());
        } finally {
            connection.close();
        }
        try {
            // The lookup must throw NameNotFoundException; the empty catch is the passing case.
            context.lookup("topic/gone");
            fail("a deleted topic was bound again");
        } catch (javax.naming.NameNotFoundException e) {
        }
    }

    /**
     * With persistence on, two PERSISTENT messages of a queue and one of a durable subscription
     * are there after the node restarts; the NON_PERSISTENT ones are gone.
     */
    private static void keptOverARestart(JMSServerMBean admin) throws Exception {
        // Persistence goes on and the store is emptied first, so the count below comes only from
        // this method's sends.
        admin.enablePersistence(true);
        admin.getPersistenceStore().deletePersistentMessages();
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        TopicConnectionFactory topics = (TopicConnectionFactory) context.lookup("TopicConnectionFactory");
        TopicConnection topicConnection = topics.createTopicConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueSender sender = session.createSender((Queue) context.lookup("queue/orders"));
            sender.send(session.createTextMessage("kept 1"));
            sender.send(session.createTextMessage("lost"), DeliveryMode.NON_PERSISTENT, 4, 0);
            sender.send(session.createTextMessage("kept 2"));
            // A durable subscription needs a client ID, set before the connection is otherwise
            // used.
            topicConnection.setClientID("keeper");
            TopicSession ts = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            Topic topic = (Topic) context.lookup("topic/news");
            // Created and closed at once, so the subscription is inactive when the two publishes
            // arrive and the kept one waits for it.
            ts.createDurableSubscriber(topic, "reader").close();
            ts.createPublisher(topic).publish(ts.createTextMessage("kept news"));
            ts.createPublisher(topic).publish(ts.createTextMessage("lost news"), DeliveryMode.NON_PERSISTENT, 4, 0);
        } finally {
            connection.close();
            topicConnection.close();
        }
        // Traced: kept 1, kept 2 and kept news use the JMS default PERSISTENT mode, the two lost
        // ones are NON_PERSISTENT, giving 3.
        assertEquals(3, admin.getPersistenceStore().getPersistentMsgCount());

        node.stop();
        node.start();
        // The old context belongs to the stopped start, so a new one is taken.
        context = node.context();

        connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory")).createQueueConnection();
        topicConnection = ((TopicConnectionFactory) context.lookup("TopicConnectionFactory")).createTopicConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueReceiver receiver = session.createReceiver((Queue) context.lookup("queue/orders"));
            connection.start();
            // The queue gives kept 1 then kept 2, then nothing, since lost was not stored.
            assertEquals("kept 1", ((TextMessage) receiver.receive(5000)).getText());
            assertEquals("kept 2", ((TextMessage) receiver.receive(5000)).getText());
            assertNull(receiver.receive(500));
            // The same client ID and subscription name reattach to the stored subscription.
            topicConnection.setClientID("keeper");
            TopicSession ts = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            javax.jms.TopicSubscriber reader = ts.createDurableSubscriber((Topic) context.lookup("topic/news"), "reader");
            topicConnection.start();
            assertEquals("kept news", ((TextMessage) reader.receive(5000)).getText());
            assertNull(reader.receive(500));
            // JMS refuses unsubscribe while a subscriber is open, so it is closed first;
            // unsubscribing leaves no reader subscription for the next call of this method.
            reader.close();
            ts.unsubscribe("reader");
        } finally {
            connection.close();
            topicConnection.close();
        }
    }
}
