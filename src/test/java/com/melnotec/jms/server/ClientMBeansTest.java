/*
 * Starts a node, points both JNDI and a JMX connector at its RMI port, creates a topic and a topic
 * factory through the server's admin object, then drives JMS traffic. After each step it reads
 * back over JMX the counts and object names the server keeps for each connection, session,
 * producer, consumer, destination and durable subscriber. The same walk runs on a J2EE node and on
 * a JMS node, the latter passed in as a TestNode. Every count read is the running total at that
 * point, so the asserts depend on the exact order of sends, receives, commits and closes. The
 * finally block closes both connections and the connector before stopping the node.
 */
package com.melnotec.jms.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melnotec.TestNode;
import com.melnotec.admin.J2EEServer;
import com.melnotec.jms.JMSNode;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.ConnectionStats;
import com.melnotec.services.jms.ConsumerStats;
import com.melnotec.services.jms.JMSServerStats;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A JMX client reads what the message server keeps of its clients (sessions, consumers,
 * producers, durable subscribers) and counts for its destinations, on a J2EE node and on a
 * standalone JMS node.
 */
public class ClientMBeansTest {

    /**
     * A fresh folder per test serves as the node's install directory, so the two tests share no
     * on-disk state.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onTheJ2eeNode() throws Exception {
        walk(new TestNode(tmp.newFolder("install"), "default"));
    }

    @Test
    public void onTheJmsNode() throws Exception {
        // JMSNode is accepted where a TestNode is expected, so the same walk drives it.
        walk(new JMSNode(tmp.newFolder("install")));
    }

    /**
     * Each expected number below is cumulative over this method's own traffic on a freshly started
     * node, so adding or moving a step shifts every count asserted after it.
     */
    private static void walk(TestNode node) throws Exception {
        node.start();
        // Done before the JMX connector below is opened.
        J2EEServer.register((ServerKernelImpl) ServerKernelImpl.getDefaultKernel(), false);
        Hashtable props = new Hashtable();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        // JNDI reaches the node's RMI port on loopback; the JMX URL below goes through the same
        // port.
        props.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + node.port);
        Context context = new InitialContext(props);
        Map env = new HashMap();
        // JMXConnectorFactory looks in the named package for the provider of the rmi protocol
        // instead of using the JDK's own.
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.melnotec.jmx.connector");
        JMXConnector connector = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + node.port + "/x"), env);
        // The admin object creates the topic and its factory here; both are used only in the
        // durable-subscriber part further down.
        JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
        admin.createTopic("topic/watched");
        admin.createTopicConnectionFactory("WatchedTopicFactory");
        // connection carries all the queue traffic; topics uses the new factory and serves only
        // the durable part.
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        TopicConnection topics = ((TopicConnectionFactory) context.lookup("WatchedTopicFactory"))
                .createTopicConnection();
        try {
            MBeanServerConnection jmx = connector.getMBeanServerConnection();
            // Matches type=JMSServer in any domain with any other key properties and takes the
            // first name; an empty result would throw NoSuchElementException.
            ObjectName jms = (ObjectName) jmx.queryNames(new ObjectName("*:type=JMSServer,*"), null).iterator().next();
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/orders");
            QueueSender sender = session.createSender(queue);
            javax.jms.QueueReceiver receiver = session.createReceiver(queue);
            // Without start the receive below would get nothing; after the two sends and one
            // receive, one message is left on queue/orders.
            connection.start();
            sender.send(session.createTextMessage("one"));
            sender.send(session.createTextMessage("two"));
            assertNotNull(receiver.receive(5000));

            ObjectName orders = admin.getQueueMBean("queue/orders").getObjectName();
            // Traced: two sends make InMsgCount 2, the one receive makes OutMsgCount 1, and 2 - 1
            // leaves CurrentMessageCount at 1.
            assertEquals(2, ((CountStatistic) jmx.getAttribute(orders, "InMsgCount")).getCount());
            assertEquals(1, ((CountStatistic) jmx.getAttribute(orders, "OutMsgCount")).getCount());
            assertEquals(1, ((CountStatistic) jmx.getAttribute(orders, "CurrentMessageCount")).getCount());
            // The Stats object holds the same in-count, looked up by the getter's name.
            assertEquals(2, ((CountStatistic) ((Stats) jmx.getAttribute(orders, "Stats"))
                    .getStatistic("getInMsgCount")).getCount());
            // These two come back as plain numbers rather than CountStatistic and are compared as
            // boxed Integers: one sender, one receiver.
            assertEquals(1, jmx.getAttribute(orders, "ProducerCount"));
            assertEquals(1, jmx.getAttribute(orders, "ConsumerCount"));

            // Finds this test's connection among all the server's connections by its client ID; if
            // none matched, mine would stay null and the next read would fail.
            ObjectName[] connections = (ObjectName[]) jmx.getAttribute(jms, "ConnectionObjectNames");
            ObjectName mine = null;
            for (int i = 0; i < connections.length; i++)
                if (connection.getClientID().equals(jmx.getAttribute(connections[i], "ClientID")))
                    mine = connections[i];
            // No connection consumers were created, so the list is empty.
            assertEquals(0, ((ObjectName[]) jmx.getAttribute(mine, "ConnectionConsumerObjectNames")).length);
            ObjectName[] sessions = (ObjectName[]) jmx.getAttribute(mine, "SessionObjectNames");
            // Only the one auto-acknowledge session exists so far, so index 0 is that session.
            assertEquals(1, sessions.length);
            ObjectName[] consumers = (ObjectName[]) jmx.getAttribute(sessions[0], "ConsumerObjectNames");
            ObjectName[] producers = (ObjectName[]) jmx.getAttribute(sessions[0], "ProducerObjectNames");
            assertEquals(1, consumers.length);
            assertEquals(1, producers.length);
            // Both the consumer and the producer point back at the queue's ObjectName read above.
            assertEquals(orders, jmx.getAttribute(consumers[0], "DestinationObjectName"));
            assertEquals(orders, jmx.getAttribute(producers[0], "DestinationObjectName"));
            // The receiver took one message and the sender sent two.
            assertEquals(1, ((CountStatistic) jmx.getAttribute(consumers[0], "ReceivedMessageCount")).getCount());
            assertEquals(2, ((CountStatistic) jmx.getAttribute(producers[0], "SentMessageCount")).getCount());
            ConsumerStats stats = (ConsumerStats) jmx.getAttribute(consumers[0], "Stats");
            // One receive gives one wait-time sample, and the one message still on the queue shows
            // as pending for this consumer.
            assertEquals(1, stats.getMsgWaitTime().getCount());
            assertEquals(1.0, stats.getPendingMsgCount().getCurrent(), 0);
            assertNotNull(jmx.getAttribute(jms, "SecurityServiceObjectName"));
            // The queue lists the same consumer and producer names, in the same order, as the
            // session.
            assertArrayEquals(consumers, (ObjectName[]) jmx.getAttribute(orders, "ConsumerObjectNames"));
            assertArrayEquals(producers, (ObjectName[]) jmx.getAttribute(orders, "ProducerObjectNames"));
            QueueMBean remote = admin.getQueueMBean("queue/orders");
            // The admin's QueueMBean exposes its consumers too, and their destination carries the
            // name queue/orders.
            assertEquals("queue/orders", remote.getConsumers()[0].getDestination().getDestinationName());

            // each of two producers of one session to one queue counts its own messages
            session.createSender(queue).send(session.createTextMessage("three"), DeliveryMode.NON_PERSISTENT, 4, 0);
            // The list is read again now that a second producer exists; the asserts need creation
            // order, the first sender with 2 sent and the new one with 1.
            producers = (ObjectName[]) jmx.getAttribute(sessions[0], "ProducerObjectNames");
            assertEquals(2, ((CountStatistic) jmx.getAttribute(producers[0], "SentMessageCount")).getCount());
            assertEquals(1, ((CountStatistic) jmx.getAttribute(producers[1], "SentMessageCount")).getCount());
            // The new producer's message went NON_PERSISTENT, priority 4, time-to-live 0 (no
            // expiry), so its persistent count is 0.
            assertEquals(0, ((CountStatistic) jmx.getAttribute(producers[1], "PersistentMessageCount")).getCount());
            // A temporary queue made on the session gets its own QueueMBean under the generated
            // name, flagged as temporary.
            assertEquals(Boolean.TRUE, jmx.getAttribute(admin.getQueueMBean(session.createTemporaryQueue()
                    .getQueueName()).getObjectName(), "TemporaryDestination"));
            // A client-acknowledge session holds what it receives unacknowledged, so the
            // connection's count goes to 1 on receive and back to 0 on acknowledge.
            QueueSession acks = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
            Message held = acks.createReceiver(queue).receive(5000);
            assertEquals(1, ((CountStatistic) jmx.getAttribute(mine, "UnacknowledgeMessageCount")).getCount());
            held.acknowledge();
            assertEquals(0, ((CountStatistic) jmx.getAttribute(mine, "UnacknowledgeMessageCount")).getCount());
            acks.close();
            // Traced after closing acks: 2 sessions created (session, acks), 1 destroyed (acks), 1
            // still active (session).
            ConnectionStats opened = (ConnectionStats) jmx.getAttribute(mine, "Stats");
            assertEquals(2, opened.getCreatedSession().getCount());
            assertEquals(1, opened.getDestroyedSessions().getCount());
            assertEquals(1.0, opened.getActiveSessions().getCurrent(), 0);

            // a local transaction's commit and rollback are counted for the consumer, as are its durable's
            QueueSession tx = connection.createQueueSession(true, 0);
            // Under JMS the acknowledge mode is ignored for a transacted session; this receiver is
            // the consumer whose commit and rollback counts are checked.
            javax.jms.QueueReceiver txReceiver = tx.createReceiver(queue);
            // Sent on the first, non-transacted session, so it is on the queue at once for tx to
            // take.
            sender.send(session.createTextMessage("four"));
            assertNotNull(txReceiver.receive(5000));
            tx.commit();
            // This second receive is the one the rollback below gives back to the queue.
            assertNotNull(txReceiver.receive(5000));
            tx.rollback();
            // With acks closed the live sessions are session and tx, so index 1 is taken as tx and
            // its only consumer is txReceiver.
            assertCounted(jmx, ((ObjectName[]) jmx.getAttribute(((ObjectName[]) jmx.getAttribute(mine,
                    "SessionObjectNames"))[1], "ConsumerObjectNames"))[0]);

            // A durable subscriber needs a client ID, and JMS requires it to be set before the
            // connection is otherwise used.
            topics.setClientID("watcher");
            TopicSession ts = topics.createTopicSession(true, 0);
            Topic topic = (Topic) context.lookup("topic/watched");
            javax.jms.TopicSubscriber news = ts.createDurableSubscriber(topic, "news");
            ObjectName watched = admin.getTopicMBean("topic/watched").getObjectName();
            // Creating the subscriber makes one active durable on the topic.
            ObjectName[] durables = (ObjectName[]) jmx.getAttribute(watched, "ActiveDurableSubscriberObjectNames");
            assertEquals(1, durables.length);
            topics.start();
            javax.jms.TopicPublisher publisher = ts.createPublisher(topic);
            publisher.publish(ts.createTextMessage("a"));
            publisher.publish(ts.createTextMessage("b"));
            // Both publishes are held by the transaction until this commit makes them deliverable.
            ts.commit();
            // Same pattern as the queue: one receive committed, the next rolled back.
            assertNotNull(news.receive(5000));
            ts.commit();
            assertNotNull(news.receive(5000));
            ts.rollback();
            assertCounted(jmx, durables[0]);
            // Closing the subscriber keeps the subscription, so it leaves the active list but
            // stays in the full list under the same name.
            news.close();
            assertEquals(0, ((ObjectName[]) jmx.getAttribute(watched, "ActiveDurableSubscriberObjectNames")).length);
            assertArrayEquals(durables, (ObjectName[]) jmx.getAttribute(watched, "AllDurableSubscriberObjectNames"));
            assertEquals(1, durables.length);
            assertEquals(1, ((CountStatistic) jmx.getAttribute(watched, "DurableSubscriberCount")).getCount());
            assertEquals(watched, jmx.getAttribute(durables[0], "DestinationObjectName"));
            // Invoked with no arguments; it removes the subscription, so the admin's list is then
            // empty.
            jmx.invoke(durables[0], "unsubscribe", null, null);
            assertEquals(0, admin.getTopicMBean("topic/watched").getAllDurableSubscriberObjectNames().length);

            // one connection closed by its client, one through the admin, with its temporary queue
            topics.close();
            // Ends the queue connection through the admin by its client ID rather than by close.
            admin.deregisterConnection(connection.getClientID());
            JMSServerStats counted = (JMSServerStats) jmx.getAttribute(jms, "Stats");
            // Totals for the run: two connections created (connection and topics), topics counted
            // as closed by its client, connection as destroyed by the admin, and its temporary
            // queue as the one destroyed queue.
            assertEquals(2, counted.getConnectionsCreated().getCount());
            assertEquals(1, counted.getConnectionsClosed().getCount());
            assertEquals(1, counted.getConnectionsDestroyed().getCount());
            assertEquals(1, counted.getQueuesDestroyed().getCount());
            // Both connections are gone, so the current average of active connections reads 0.0.
            assertEquals(0.0, counted.getAvgActiveConections().getCurrent(), 0);
            // getStatistic is invoked by name with a one-String signature; the CONN_CLOSED key
            // yields the same closed count of 1.
            assertEquals(1, ((CountStatistic) jmx.invoke(jms, "getStatistic", new Object[] { JMSServerStats.CONN_CLOSED },
                    new String[] { String.class.getName() })).getCount());
        } finally {
            // Runs even when an assertion fails early, so the node is always stopped at the end.
            connection.close();
            topics.close();
            connector.close();
            node.stop();
        }
    }

    /** One message committed, one rolled back and so given back once. */
    private static void assertCounted(MBeanServerConnection jmx, ObjectName consumer) throws Exception {
        // The transacted consumer and the durable subscriber each saw the same
        // commit-then-rollback sequence, so both must read 1, 1 and 1.
        assertEquals(1, ((CountStatistic) jmx.getAttribute(consumer, "TransactionCommitCount")).getCount());
        assertEquals(1, ((CountStatistic) jmx.getAttribute(consumer, "TransactionRollbackCount")).getCount());
        assertEquals(1, ((CountStatistic) jmx.getAttribute(consumer, "RedeliveryCount")).getCount());
    }
}
