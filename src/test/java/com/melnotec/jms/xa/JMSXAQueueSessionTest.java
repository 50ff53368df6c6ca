package com.melnotec.jms.xa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnotec.jms.core.JMSQueueConnectionFactory;
import com.melnotec.jms.core.JMSXAQueueConnectionFactory;
import com.melnotec.jms.server.RemoteServerImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends of an XA queue session, committed in two phases through its XAResource, against the
 * message server exported over RMI on loopback.
 */
public class JMSXAQueueSessionTest {

    private static RemoteServerImpl server;
    private static Remote stub;

    /** Naming that only knows the server binding. */
    public static class ServerContextFactory implements InitialContextFactory {
        public Context getInitialContext(final Hashtable env) {
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                            if (method.getName().equals("lookup")) {
                                if (!"melnotec_jms_server:rmi-transport:false".equals(String.valueOf(args[0])))
                                    throw new NameNotFoundException(String.valueOf(args[0]));
                                return stub;
                            }
                            if (method.getName().equals("getEnvironment"))
                                return env;
                            return null;
                        }
                    });
        }
    }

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
        public boolean equals(Object o) {
            return o instanceof Xid && ((Xid) o).getGlobalTransactionId()[0] == gtrid[0];
        }
        public int hashCode() {
            return gtrid[0];
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new RemoteServerImpl("test", "127.0.0.1:0");
        stub = UnicastRemoteObject.exportObject(server, 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        UnicastRemoteObject.unexportObject(server, true);
    }

    @Test
    public void sendIsDeliveredOnlyAfterTwoPhaseCommit() throws Exception {
        Properties props = new Properties();
        props.setProperty(Context.INITIAL_CONTEXT_FACTORY, ServerContextFactory.class.getName());
        XAQueueConnection xaConnection = new JMSXAQueueConnectionFactory("xaqcf", props).createXAQueueConnection();
        QueueConnection connection = new JMSQueueConnectionFactory("qcf", props).createQueueConnection();
        try {
            XAQueueSession xs = xaConnection.createXAQueueSession();
            Queue queue = xs.getQueueSession().createQueue("xa");
            QueueSender sender = xs.getQueueSession().createSender(queue);
            XAResource resource = xs.getXAResource();
            QueueReceiver receiver = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)
                    .createReceiver(queue);
            connection.start();

            Xid committed = new TestXid(1);
            resource.start(committed, XAResource.TMNOFLAGS);
            sender.send(xs.createTextMessage("committed"));
            resource.end(committed, XAResource.TMSUCCESS);
            assertEquals(XAResource.XA_OK, resource.prepare(committed));
            assertNull(receiver.receive(100));
            resource.commit(committed, false);
            assertEquals("committed", ((TextMessage) receiver.receive(2000)).getText());

            Xid rolledBack = new TestXid(2);
            resource.start(rolledBack, XAResource.TMNOFLAGS);
            sender.send(xs.createTextMessage("rolled back"));
            resource.end(rolledBack, XAResource.TMSUCCESS);
            resource.prepare(rolledBack);
            resource.rollback(rolledBack);
            assertNull(receiver.receive(100));
        } finally {
            xaConnection.close();
            connection.close();
        }
    }
}
