package com.melnotec.jms.bridge.jms;

import com.melnotec.services.jms.JMSConnector;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The default connector of a bridge to a JMS server: the connector's properties are the naming
 * environment (java.naming.*) of the server, where its connection factories and destinations are
 * looked up; "user" and "password", when given, are the user the connections log in as.
 */
public class JMSServerConnector {

    private JMSConnector connector;

    private Context context = null;

    public JMSServerConnector(JMSConnector connector) {
        this.connector = connector;
    }

    public String getName() {
        return connector.getConnectorName();
    }

    public synchronized Context getContext() throws NamingException {
        if (context == null) {
            Hashtable env = new Hashtable();
            Properties props = connector.getConnectorProperties();
            for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                if (key.startsWith("java.naming."))
                    env.put(key, props.getProperty(key));
            }
            context = new InitialContext(env);
        }
        return context;
    }

    /** The destination of that name, looked up in the server's naming. */
    public Destination getDestination(String name) throws NamingException {
        return (Destination) getContext().lookup(name);
    }

    /**
     * A connection from the named factory, of the factory's domain for that destination type
     * ("queue" or "topic").
     */
    public Connection createConnection(String factoryName, String destinationType) throws NamingException,
            JMSException {
        ConnectionFactory factory = (ConnectionFactory) getContext().lookup(factoryName);
        String user = connector.getConnectorProperties().getProperty("user");
        String password = connector.getConnectorProperties().getProperty("password");
        if (isTopic(destinationType))
            return user == null ? ((TopicConnectionFactory) factory).createTopicConnection()
                    : ((TopicConnectionFactory) factory).createTopicConnection(user, password);
        return user == null ? ((QueueConnectionFactory) factory).createQueueConnection()
                : ((QueueConnectionFactory) factory).createQueueConnection(user, password);
    }

    public static boolean isTopic(String destinationType) {
        return destinationType != null && destinationType.toLowerCase().startsWith("topic");
    }

    public synchronized void close() {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException e) {
                // the server may be gone already
            }
        }
        context = null;
    }
}
