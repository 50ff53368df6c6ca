/*
 * An XA topic connection factory that builds XA topic connections reflectively. It loads the
 * connection class by name and calls its first public constructor with the user name, password,
 * realm name, properties, client id and shared subscriber name. The shorter overloads fill the
 * missing arguments with null. Reflection failures are logged and turned into JMSException, and a
 * JMSException from the connection constructor is rethrown unchanged. Unlike the parent's
 * createTopicConnection, it passes no trailing Boolean argument.
 */
package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

public class JMSXATopicConnectionFactory extends JMSTopicConnectionFactory
		implements XATopicConnectionFactory {

	/**
	 * This static logger is separate from the parent's and is reassigned on every construction,
	 * named after the runtime class.
	 */
	private static Tracer tracer = null;

	/**
	 * Create the XA topic connection factory.
	 * 
	 */
	public JMSXATopicConnectionFactory() {
		tracer = Tracer.getLogger(this.getClass().getName());
		// Runs after the parent constructor's setType("TopicConnectionFactory"), so this XA type
		// is the one kept.
		setType("XATopicConnectionFactory");

	}

	/**
	 * Construct the ConnectionFactory with a name and the associated properties
	 * 
	 * @param name
	 *            String
	 * @param props
	 *            Properties
	 */
	public JMSXATopicConnectionFactory(String name, Properties props) {
		super(name, props);
		tracer = Tracer.getLogger(this.getClass().getName());
		setType("XATopicConnectionFactory");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.jms.XATopicConnectionFactory#createXATopicConnection()
	 */
	public XATopicConnection createXATopicConnection() throws JMSException {
		// Same as the four-argument form with every argument null.
		return createXATopicConnection(null, null, null, null);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.jms.XATopicConnectionFactory#createXATopicConnection(java.lang.String,
	 *      java.lang.String)
	 */
	public XATopicConnection createXATopicConnection(String userName,
			String password) throws JMSException {
		// Client id and shared subscriber name are left null.
		return createXATopicConnection(userName, password, null, null);
	}

	/**
	 * Creates an XA topic connection with the given credentials, client id
	 * and shared subscriber name.
	 */
	public XATopicConnection createXATopicConnection(String userName,
			String password, String clientID, String sharedSubscriberName)
			throws JMSException {

		try {

			// Only constructor 0 of an unordered array is used, so the class should expose a
			// single public constructor matching the six arguments below.
			Constructor conssArr[] = Class
					.forName("com.melnotec.jms.xa.JMSXATopicConnection")
					.getConstructors();
			// Six arguments in constructor order. For example, ("u", "p", null, null) passes the
			// realm and properties from this factory, with clientID and sharedSubscriberName null.
			Object args[] = { userName, password, getRealmName(),
					getProperties(), clientID, sharedSubscriberName };
			
			return (XATopicConnection) conssArr[0].newInstance(args);
		} catch (ClassNotFoundException cnfe) {
			tracer.throwing(Level.SEVERE, cnfe);
			throw WrappedJMSException
					.buildJMSException(cnfe.getMessage(), cnfe);
		} catch (IllegalAccessException iae) {
			tracer.throwing(Level.SEVERE, iae);
			throw WrappedJMSException
					.buildJMSException(iae.getMessage(), iae);
		} catch (IllegalArgumentException iie) {
			tracer.throwing(Level.SEVERE, iie);
			throw WrappedJMSException
					.buildJMSException(iie.getMessage(), iie);
		} catch (InstantiationException ie) {
			tracer.throwing(Level.SEVERE, ie);
			throw WrappedJMSException.buildJMSException(ie.getMessage(), ie);
		} catch (InvocationTargetException ite) {
			// The connection constructor threw; its own exception is extracted from the wrapper.
			tracer.throwing(Level.SEVERE, ite);
			Exception e = null;
			try {
				// If the target is an Error and not an Exception, the cast fails and a generic
				// JMSException linked to ite is thrown.
				e = (Exception) ite.getTargetException();
			} catch (ClassCastException cce) {
				JMSException ee = new JMSException("Could not create connection. ");
				ee.setLinkedException(ite);
				throw ee;
			}

			// A JMSException is rethrown as is; any other exception is wrapped with ite as the
			// linked exception.
			if ((e != null) && (e instanceof JMSException)) {
				tracer.severe("Target Exception is: ");
				tracer.throwing(Level.SEVERE, e);
				throw (JMSException) e;
			} else {
				JMSException ee1 = new JMSException("Could not create connection. ");
				ee1.setLinkedException(ite);
				throw ee1;
			}
		}
	}

	// JMS 1.1 XAConnectionFactory members, served by the topic ones.

	public javax.jms.XAConnection createXAConnection() throws JMSException {
		// The JMS 1.1 XAConnectionFactory calls reuse the topic forms, so they get the same null
		// defaults.
		return createXATopicConnection();
	}

	public javax.jms.XAConnection createXAConnection(String userName, String password) throws JMSException {
		return createXATopicConnection(userName, password);
	}

}
