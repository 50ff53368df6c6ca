/*
 * Checks that a message sent inside an XA branch of an XA queue session stays hidden from a plain
 * receiver until the branch is prepared and committed, and never arrives when the branch is rolled
 * back. One jms node is started for the whole class in a temporary folder and stopped afterwards.
 * The test looks up both connection factories and the queue through the node's naming context. It
 * drives each branch through the session's XAResource in the order start, send, end, prepare, then
 * commit or rollback.
 */
package com.melnotec.jms.xa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnotec.jms.JMSNode;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.naming.Context;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sends of an XA queue session, committed in two phases through its XAResource, against the
 * message server of the jms node, looked up through the client naming context.
 */
public class JMSXAQueueSessionTest {

    /**
     * As a class rule the folder exists before startServer runs and is removed after stopServer,
     * so it covers the node's whole lifetime.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static JMSNode node;

    /**
     * Branches differ only by a one-byte global transaction id; the format id 1 and branch
     * qualifier {1} are the same for every instance.
     */
    private static class TestXid implements Xid, java.io.Serializable {
        private final byte[] gtrid;
        TestXid(int n) {
            gtrid = new byte[] { (byte) n };
        }
        public int getFormatId() {
            return 1;
        }
        public byte[] getGlobalTransactionId() {
            return gtrid;
        }
        public byte[] getBranchQualifier() {
            return new byte[] { 1 };
        }
        /**
         * Equality and hash look only at the first byte of the global id, so any Xid starting with
         * the same byte compares equal; the byte cast wraps larger n, e.g. 200 becomes -56.
         */
        public boolean equals(Object o) {
            return o instanceof Xid && ((Xid) o).getGlobalTransactionId()[0] == gtrid[0];
        }
        public int hashCode() {
            return gtrid[0];
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        node = new JMSNode(tmp.newFolder("install"));
        node.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        node.stop();
    }

    @Test
    public void sendIsDeliveredOnlyAfterTwoPhaseCommit() throws Exception {
        Context context = node.context();
        XAQueueConnection xaConnection = ((XAQueueConnectionFactory) context.lookup("XAQueueConnectionFactory"))
                .createXAQueueConnection();
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            XAQueueSession xs = xaConnection.createXAQueueSession();
            Queue queue = (Queue) context.lookup("queue/orders");
            QueueSender sender = xs.getQueueSession().createSender(queue);
            XAResource resource = xs.getXAResource();
            QueueReceiver receiver = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)
                    .createReceiver(queue);
            // JMS delivers nothing to a receiver until its connection is started, so without this
            // the commit check would get null.
            connection.start();

            Xid committed = new TestXid(1);
            resource.start(committed, XAResource.TMNOFLAGS);
            sender.send(xs.createTextMessage("committed"));
            resource.end(committed, XAResource.TMSUCCESS);
            // XA_OK rather than XA_RDONLY shows the send was enlisted as work in the branch.
            assertEquals(XAResource.XA_OK, resource.prepare(committed));
            // The prepared but uncommitted message must not be visible within this 100 ms wait.
            assertNull(receiver.receive(100));
            // false selects the two-phase commit that matches the prepare above; the longer 2000
            // ms receive allows for delivery delay.
            resource.commit(committed, false);
            assertEquals("committed", ((TextMessage) receiver.receive(2000)).getText());

            Xid rolledBack = new TestXid(2);
            resource.start(rolledBack, XAResource.TMNOFLAGS);
            sender.send(xs.createTextMessage("rolled back"));
            resource.end(rolledBack, XAResource.TMSUCCESS);
            // The prepare result goes unchecked here; the rollback that follows must discard the
            // message, so the short receive returns null.
            resource.prepare(rolledBack);
            resource.rollback(rolledBack);
            assertNull(receiver.receive(100));
        } finally {
            // Closing in finally also releases both connections when an assertion fails.
            xaConnection.close();
            connection.close();
        }
    }
}
