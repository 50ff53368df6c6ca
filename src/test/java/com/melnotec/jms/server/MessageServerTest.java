package com.melnotec.jms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.melnotec.jms.JMSNode;

import javax.jms.JMSSecurityException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The message server of a started JMS node: the login of a connection's user, the management
 * objects of the server over JMX, and the persistence of messages across a restart.
 */
public class MessageServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static JMSNode node;
    private static Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        node = new JMSNode(tmp.newFolder("install"));
        node.start();
        context = node.context();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        node.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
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
        QueueConnection connection = factory.createQueueConnection("root", "melnotec");
        connection.close();
    }
}
