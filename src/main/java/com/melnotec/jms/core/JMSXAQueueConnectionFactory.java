/*
 * An XA queue connection factory that builds XA queue connections reflectively. It loads the
 * connection class by name and calls its first public constructor with the user name, password,
 * realm name and factory properties. Reflection failures are logged and turned into JMSException.
 * A JMSException thrown by the connection's own constructor reaches the caller unchanged. The JMS
 * 1.1 createXAConnection methods delegate to the queue-specific ones.
 */
package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;

public class JMSXAQueueConnectionFactory extends JMSQueueConnectionFactory
		implements XAQueueConnectionFactory {

	/**
	 * Static and reassigned by each constructor. It uses the runtime class name, so a subclass
	 * instance logs under the subclass's name.
	 */
	private static Tracer tracer = null;

	/**
	 * Create the XA queue connection factory.
	 * 
	 */
	public JMSXAQueueConnectionFactory() {
		tracer = Tracer.getLogger(this.getClass().getName());
		// Set after the parent constructor has run, so this type replaces any type the parent set.
		setType("XAQueueConnectionFactory");
	}

	/**
	 * Construct the ConnectionFactory with a name and the associated properties
	 * 
	 * @param name
	 *            String
	 * @param props
	 *            Properties
	 */
	public JMSXAQueueConnectionFactory(String name, Properties props) {
		super(name, props);
		tracer = Tracer.getLogger(this.getClass().getName());
		setType("XAQueueConnectionFactory");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.jms.XAQueueConnectionFactory#createXAQueueConnection()
	 */
	public XAQueueConnection createXAQueueConnection() throws JMSException {
		// Null credentials are passed straight through to the connection constructor.
		return createXAQueueConnection(null, null);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.jms.XAQueueConnectionFactory#createXAQueueConnection(java.lang.String,
	 *      java.lang.String)
	 */
	public XAQueueConnection createXAQueueConnection(String userName,
			String password) throws JMSException {

		try {

			// getConstructors returns constructors in no guaranteed order, and only element 0 is
			// used. The class is therefore expected to have exactly one public constructor that
			// takes these four arguments in this order.
			Constructor conssArr[] = Class.forName(
					"com.melnotec.jms.xa.JMSXAQueueConnection")
					.getConstructors();
			Object args[] = { userName, password, getRealmName(),
					getProperties() };

			// A mismatch between the arguments and the constructor's parameters surfaces as the
			// IllegalArgumentException caught below.
			return (XAQueueConnection) conssArr[0].newInstance(args);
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
			// The connection's constructor itself threw, so its cause is unwrapped.
			tracer.throwing(Level.SEVERE, ite);
			Exception e = null;
			try {
				// getTargetException returns a Throwable; if it is an Error, the cast fails and a
				// generic JMSException linked to ite is thrown.
				e = (Exception) ite.getTargetException();
			} catch (ClassCastException cce) {
				JMSException ee = new JMSException("Could not create connection. ");
				ee.setLinkedException(ite);
				throw ee;
			}

			// A JMSException is rethrown as is, keeping its message and code. Anything else
			// becomes a generic JMSException linked to the wrapper.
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

	// JMS 1.1 XAConnectionFactory members, served by the queue ones.

	public javax.jms.XAConnection createXAConnection() throws JMSException {
		// The JMS 1.1 entry point with no credentials, served by the queue form.
		return createXAQueueConnection();
	}

	public javax.jms.XAConnection createXAConnection(String userName, String password) throws JMSException {
		return createXAQueueConnection(userName, password);
	}

}
