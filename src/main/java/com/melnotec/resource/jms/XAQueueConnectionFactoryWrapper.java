package com.melnotec.resource.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;

/**
 * What an application in the server gets when it looks up an XA queue connection factory directly
 * (-Dcom.melnotec.xajmsondirectlookup=true): the sessions of its connections, made in a
 * transaction, take part in that transaction through their XAResource.
 */
public class XAQueueConnectionFactoryWrapper implements XAQueueConnectionFactory {

	private final XAQueueConnectionFactory factory;

	public XAQueueConnectionFactoryWrapper(XAQueueConnectionFactory factory) {
		this.factory = factory;
	}

	public QueueConnection createQueueConnection() throws JMSException {
		return (QueueConnection) EnlistingConnection.wrap(factory.createXAQueueConnection(), QueueConnection.class);
	}

	public QueueConnection createQueueConnection(String user, String password) throws JMSException {
		return (QueueConnection) EnlistingConnection.wrap(factory.createXAQueueConnection(user, password),
				QueueConnection.class);
	}

	public XAQueueConnection createXAQueueConnection() throws JMSException {
		return factory.createXAQueueConnection();
	}

	public XAQueueConnection createXAQueueConnection(String user, String password) throws JMSException {
		return factory.createXAQueueConnection(user, password);
	}

	public javax.jms.XAConnection createXAConnection() throws JMSException {
		return factory.createXAConnection();
	}

	public javax.jms.XAConnection createXAConnection(String user, String password) throws JMSException {
		return factory.createXAConnection(user, password);
	}

	public javax.jms.Connection createConnection() throws JMSException {
		return createQueueConnection();
	}

	public javax.jms.Connection createConnection(String user, String password) throws JMSException {
		return createQueueConnection(user, password);
	}
}
