/*
 * Starts a DefaultNode once for the class, adds a JMS adapter to its resource service that reaches
 * the node's naming service, and configures an XA queue connection factory under jms/xaorders. The
 * test looks it up through the node's local context and sends one message under a committed and
 * one under a rolled-back UserTransaction, reading the queue through a plain connection to see
 * which arrives.
 */
package com.melnotec.resource.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnotec.services.resource.DefaultNode;
import com.melnotec.services.resource.ResourceServiceImpl;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.transaction.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An application in the server, with -Dcom.melnotec.xajmsondirectlookup=true, looks up the XA
 * queue connection factory a JMS adapter binds and sends in a UserTransaction.
 */
public class XAConnectionFactoryWrapperTest {

	/**
	 * One folder for the whole class, as the node is started once.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static DefaultNode node;

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before the node starts and the factory is bound; the test expects the lookup to
		// return an XAQueueConnectionFactoryWrapper.
		System.setProperty("com.melnotec.xajmsondirectlookup", "true");
		node = new DefaultNode(tmp.newFolder("install"));
		node.start();
		ResourceServiceImpl resources = (ResourceServiceImpl) node.kernel().getServiceBus().getService(
				"ResourceService");
		JMSServerAdapterManagerMBean adapters = resources.getJMSServerAdapterManagerMBean();
		Properties options = new Properties();
		options.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
		options.setProperty(Context.PROVIDER_URL, "rmi://127.0.0.1:" + node.port);
		adapters.addJMSServerAdapter("local", "com.melnotec.jms.client.JMSProviderImpl", options);
		adapters.getAllJMSServersAdapters()[0].configureConnectionFactory("XAQueueConnectionFactory", "jms/xaorders",
				"1");
	}

	@AfterClass
	public static void stopServer() {
		// Cleared so later tests in the same JVM don't run with the flag.
		System.clearProperty("com.melnotec.xajmsondirectlookup");
		node.stop();
	}

	@Test
	public void aSendInAUserTransactionArrivesOnCommitOnly() throws Exception {
		Context context = node.localContext();
		Object factory = context.lookup("jms/xaorders");
		assertTrue(factory.getClass().getName(), factory instanceof XAQueueConnectionFactoryWrapper);
		UserTransaction ut = (UserTransaction) context.lookup("java:comp/UserTransaction");
		Queue queue = (Queue) context.lookup("queue/orders");
		QueueConnection plain = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
				.createQueueConnection();
		try {
			QueueReceiver receiver = plain.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver(queue);
			plain.start();
			// Drains messages left on the queue until a 100 ms receive returns none, so only this
			// test's messages are counted.
			while (receiver.receive(100) != null)
				;
			// The committed send must arrive within two seconds; the rolled-back one must not
			// arrive within half a second.
			send((QueueConnectionFactory) factory, ut, queue, "committed", true);
			assertEquals("committed", ((TextMessage) receiver.receive(2000)).getText());
			send((QueueConnectionFactory) factory, ut, queue, "rolled back", false);
			assertNull(receiver.receive(500));
		} finally {
			plain.close();
		}
	}

	private static void send(QueueConnectionFactory factory, UserTransaction ut, Queue queue, String text,
			boolean commit) throws Exception {
		// The connection is made after begin, inside the transaction, and closed before commit or
		// rollback; the test expects delivery to follow that outcome.
		ut.begin();
		QueueConnection connection = factory.createQueueConnection();
		QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createSender(queue).send(session.createTextMessage(text));
		session.close();
		connection.close();
		if (commit)
			ut.commit();
		else
			ut.rollback();
	}
}
