package com.melnotec.resource.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

/**
 * What an application in the server gets when it looks up an XA topic connection factory directly
 * (-Dcom.melnotec.xajmsondirectlookup=true): the sessions of its connections, made in a
 * transaction, take part in that transaction through their XAResource.
 */
public class XATopicConnectionFactoryWrapper implements XATopicConnectionFactory {

	private final XATopicConnectionFactory factory;

	public XATopicConnectionFactoryWrapper(XATopicConnectionFactory factory) {
		this.factory = factory;
	}

	public TopicConnection createTopicConnection() throws JMSException {
		return (TopicConnection) EnlistingConnection.wrap(factory.createXATopicConnection(), TopicConnection.class);
	}

	public TopicConnection createTopicConnection(String user, String password) throws JMSException {
		return (TopicConnection) EnlistingConnection.wrap(factory.createXATopicConnection(user, password),
				TopicConnection.class);
	}

	public XATopicConnection createXATopicConnection() throws JMSException {
		return factory.createXATopicConnection();
	}

	public XATopicConnection createXATopicConnection(String user, String password) throws JMSException {
		return factory.createXATopicConnection(user, password);
	}

	public javax.jms.XAConnection createXAConnection() throws JMSException {
		return factory.createXAConnection();
	}

	public javax.jms.XAConnection createXAConnection(String user, String password) throws JMSException {
		return factory.createXAConnection(user, password);
	}

	public javax.jms.Connection createConnection() throws JMSException {
		return createTopicConnection();
	}

	public javax.jms.Connection createConnection(String user, String password) throws JMSException {
		return createTopicConnection(user, password);
	}
}
