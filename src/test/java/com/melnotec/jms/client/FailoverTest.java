package com.melnotec.jms.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnotec.services.cluster.Jvm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two nodes of a JMS cluster made by NodeCreator, each in its own JVM: a client connected to
 * the first keeps sending and receiving on the second when the first is killed.
 */
public class FailoverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 180000)
    public void aClientKeepsSendingAndReceivingWhenItsNodeIsKilled() throws Exception {
        File install = Jvm.copyInstall(tmp.newFolder("install"));
        int port1 = Jvm.freePort();
        int port2 = Jvm.freePort();
        Jvm creator = new Jvm(install, "com.melnotec.NodeCreator", null, "-createjmscluster", "-name", "f1,f2",
                "-ip", "127.0.0.1,127.0.0.1", "-namingport", port1 + "," + port2, "-httpport",
                Jvm.freePort() + "," + Jvm.freePort(), "-clustername", "fcl");
        assertEquals(creator.output(), 0, creator.process.waitFor());
        for (String node : new String[] { "f1", "f2" })
            Files.copy(new File(install, "nodes/jms/config/jms-config.xml").toPath(),
                    new File(install, "nodes/" + node + "/config/jms-config.xml").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        Jvm node1 = new Jvm(install, "com.melnotec.J2eeServer", null, "-node", "f1", "-noshell");
        Jvm node2 = new Jvm(install, "com.melnotec.J2eeServer", null, "-node", "f2", "-noshell");
        QueueConnection connection = null;
        try {
            assertTrue(node1.output(), node1.waitFor("Server [f1] started", 60000));
            assertTrue(node2.output(), node2.waitFor("Server [f2] started", 60000));
            // the client's node list is what f1 counts alive when it connects
            Jvm.waitForAlive(port1, 8, new String[] { "f1", "f2" });
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
            env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port1);
            Context context = new InitialContext(env);
            connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory")).createQueueConnection();
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("queue/orders");
            QueueSender sender = session.createSender(queue);
            QueueReceiver receiver = session.createReceiver(queue);
            connection.start();
            sender.send(session.createTextMessage("before"));
            assertEquals("before", ((TextMessage) receiver.receive(10000)).getText());
            // closing one consumer of the session leaves the session and its other consumers to fail over
            QueueReceiver red = session.createReceiver(queue, "color = 'red'");
            session.createReceiver(queue).close();

            node1.process.destroyForcibly().waitFor();
            sender.send(session.createTextMessage("after"));
            assertNull(red.receive(500));
            assertEquals("after", ((TextMessage) receiver.receive(10000)).getText());
        } finally {
            if (connection != null)
                connection.close();
            node1.kill();
            node2.kill();
        }
    }
}
