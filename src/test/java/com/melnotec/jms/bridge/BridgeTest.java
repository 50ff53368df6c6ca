package com.melnotec.jms.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.melnotec.jms.JMSNode;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;
import com.melnotec.services.jms.MailConnector;
import com.melnotec.services.jms.MailMapingInfo;
import com.melnotec.services.jms.spi.admin.BridgeManager;
import com.melnotec.services.jms.spi.admin.BridgeMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.resource.MailResourceDetails;
import com.melnotec.services.resource.ResourceServiceImpl;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.internet.MimeMessage;
import javax.naming.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bridges of a started JMS node: a JMS to JMS bridge between two of its queues, reached
 * through its naming as a remote server would be, and a JMS to mail bridge over the node's mail
 * resource to a test mail server; both are kept over a restart, and a deleted one stops.
 */
public class BridgeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bridgesHandMessagesOnAreKeptOverARestartAndStopWhenDeleted() throws Exception {
        JMSNode node = new JMSNode(tmp.newFolder("install"));
        Path config = node.install.toPath().resolve("nodes/jms/config");
        String xml = new String(Files.readAllBytes(config.resolve("server-config.xml")), "UTF-8");
        Files.write(config.resolve("server-config.xml"), xml.replace("name=\"ResourceService\" enabled=\"false\"",
                "name=\"ResourceService\" enabled=\"true\"").getBytes("UTF-8"));
        xml = new String(Files.readAllBytes(config.resolve("jms-config.xml")), "UTF-8");
        Files.write(config.resolve("jms-config.xml"), xml.replace("<queue name=\"queue/orders\"/>",
                "<queue name=\"queue/orders\"/><queue name=\"queue/copies\"/><queue name=\"queue/mails\"/>")
                .getBytes("UTF-8"));
        ServerSocket s = new ServerSocket(0);
        int smtpPort = s.getLocalPort();
        s.close();
        GreenMail mailServer = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mailServer.start();
        node.start();
        try {
            MailResourceDetails mail = new MailResourceDetails();
            mail.name = "mail/bridge";
            mail.host = "127.0.0.1";
            mail.fromID = "jms@localhost";
            ((ResourceServiceImpl) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ResourceService"))
                    .addResource(mail);

            Context context = node.context();
            JMSServerMBean admin = (JMSServerMBean) context.lookup("jms-server-mbean");
            // kept messages that the bridge took and did not acknowledge would come again after the restart
            admin.enablePersistence(true);
            BridgeManager bridges = admin.getBridgeManager();
            Properties env = new Properties();
            env.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
            env.setProperty(Context.PROVIDER_URL, "rmi://127.0.0.1:" + node.port);
            JMSConnector local = new JMSConnector("local", "", env, 1000);
            JMSConnector remote = new JMSConnector("remote", "", env, 1000);
            bridges.createJMSBridge("orders", local, remote, new JMSMapingInfo("local", "QueueConnectionFactory",
                    "queue/orders", "queue", "remote", "QueueConnectionFactory", "queue/copies", "queue"));
            bridges.createMailBridge("mailer", local, new MailConnector("mail/bridge", smtpPort, "smtp", 0, ""),
                    new MailMapingInfo("queue/mails", "queue", "QueueConnectionFactory", 2, 4, 0, "ops@localhost",
                            null, null));

            assertEquals("order 1", handedOn(context, "order 1"));
            send(context, "queue/mails", "to the mail box");
            assertTrue(mailServer.waitForIncomingEmail(10000, 1));
            MimeMessage received = mailServer.getReceivedMessages()[0];
            assertEquals("ops@localhost", received.getAllRecipients()[0].toString());
            assertEquals("to the mail box", GreenMailUtil.getBody(received).trim());

            node.stop();
            node.start();
            context = node.context();
            bridges = ((JMSServerMBean) context.lookup("jms-server-mbean")).getBridgeManager();
            BridgeMBean[] kept = bridges.getBridges();
            assertEquals(2, kept.length);
            assertTrue(kept[0].isStarted() && kept[1].isStarted());
            assertEquals("order 2", handedOn(context, "order 2"));

            assertTrue(bridges.deleteBridge(bridges.getJMSBridgeObjectNames()[0]));
            assertEquals(1, bridges.getBridges().length);
            assertNull(handedOn(context, "order 3"));
        } finally {
            node.stop();
            mailServer.stop();
        }
    }

    /** Sends the text to queue/orders and gives back what arrives on queue/copies, or null. */
    private static String handedOn(Context context, String text) throws Exception {
        send(context, "queue/orders", text);
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            connection.start();
            TextMessage msg = (TextMessage) session.createReceiver((Queue) context.lookup("queue/copies")).receive(3000);
            return msg == null ? null : msg.getText();
        } finally {
            connection.close();
        }
    }

    private static void send(Context context, String queue, String text) throws Exception {
        QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                .createQueueConnection();
        try {
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createSender((Queue) context.lookup(queue)).send(session.createTextMessage(text));
        } finally {
            connection.close();
        }
    }
}
