package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class JMSTopicConnectionFactory extends JMSConnectionFactory 
	implements Referenceable, TopicConnectionFactory {

    private static Tracer tracer = null;

    private Reference reference = null;

    /**
     * Creates the JMSTopicConnectionFactory instance.
     */
    public JMSTopicConnectionFactory() {
        // The type is recorded in the naming reference built by getReference.
        tracer = Tracer.getLogger("com.melnotec.jms.core.JMSTopicConnectionFactory");
        setType("TopicConnectionFactory");
    }

    /**
     * Call the super constructor with the name and the properties.
     * 
	 * @param name Id of the JMSTopicConnectionFactory.
     * @param props Properties that each JMSConnection using this 
     * 				factory will have.
     */
    public JMSTopicConnectionFactory(String name, Properties props) {
        super(name, props);
        tracer = Tracer.getLogger("com.melnotec.jms.core.JMSTopicConnectionFactory");
        setType("TopicConnectionFactory");
    }

    /**
     * Create an instance of JMSTopicConnection using the 
     * parameters specified at the time of creating the 
     * JMSTopicConnectionFactory.
     * 
     * Equivalent to {@link #createTopicConnection(String, String, String, String)}
     * with all arguments null.
     * 
	 * @return JMSTopicConnection
	 * @throws JMSException in the cases listed in 
	 * 			{@link #createTopicConnection(String, String, String, String)}
	 */
	public TopicConnection createTopicConnection() throws JMSException {
		// All nulls: no credentials, client id or shared subscriber name.
		return createTopicConnection(null, null, null, null);
	}

    /**
     * Create an instance of JMSTopicConnection using the 
     * parameters specified and the JMSTopicConnectionFactory.
     * 
     * Equivalent to {@link #createTopicConnection(String, String, String, String)}
     * with null clientID and sharedSubscriberName.
	 * 
	 * @param userName name of the user.
	 * @param password password of the user.
	 * @return JMSTopicConnection
	 * @throws JMSException in the cases listed in 
	 * 			{@link #createTopicConnection(String, String, String, String)}
	 */
	public TopicConnection createTopicConnection(String userName, String password) 
		throws JMSException {
		return createTopicConnection(userName, password, null, null);
	}

    /**
     * Create an instance of JMSTopicConnection using the 
     * parameters specified and the JMSTopicConnectionFactory.
     * 
     * @param userName name of the user.
     * @param password password of the user.
     * @param clientID Client identifier that will be used for durable topic 
     * 			subscriptions.
     * @param sharedSubscriberName name of the topic subscriber that each JMSConnection 
     * 			using this connection factory must have.
     *
     * @throws JMSException if the JMSTopicConnection cannot be created.
     */
	public TopicConnection createTopicConnection(String userName, String password, String clientID, String sharedSubscriberName) 
		throws JMSException {
		// Loads the client connection class by name and calls its first public constructor. The
		// arguments must match that constructor in order: user, password, realm, properties,
		// client id, shared subscriber name, then a false flag. getConstructors() has no defined
		// order, so the class is expected to expose one public constructor.
		try {

			Constructor conssArr[] = Class.forName("com.melnotec.jms.client.JMSTopicConnection").getConstructors() ;
			Object args[] = { userName, password, getRealmName(), getProperties(), clientID, sharedSubscriberName, new Boolean(false) } ;
			return (TopicConnection) conssArr[0].newInstance(args) ;
		} catch (ClassNotFoundException cnfe) {
			tracer.throwing(Level.SEVERE, cnfe) ;
			throw WrappedJMSException.buildJMSException(cnfe.getMessage(), cnfe) ;
		} catch (IllegalAccessException iae) {
			tracer.throwing(Level.SEVERE, iae) ;
			throw WrappedJMSException.buildJMSException(iae.getMessage(), iae) ;
		} catch (IllegalArgumentException iie) {
			tracer.throwing(Level.SEVERE, iie) ;
			throw WrappedJMSException.buildJMSException(iie.getMessage(), iie) ;
		} catch (InstantiationException ie) {
			tracer.throwing(Level.SEVERE, ie) ;
			throw WrappedJMSException.buildJMSException(ie.getMessage(), ie) ;
		} catch (InvocationTargetException ite) {
			tracer.throwing(Level.SEVERE, ite) ;
			Exception e = null;
			try {
				// The target may be an Error rather than an Exception. The cast then fails and a
				// generic JMSException is thrown instead.
				e = (Exception) ite.getTargetException();
			} catch (ClassCastException cce) {
					JMSException ee = new JMSException("Could not create connection. ");
					ee.setLinkedException(ite);
					throw ee;
			}
			
			if ((e != null) && (e instanceof JMSException))
			{
				tracer.severe("Target Exception is: ");
				tracer.throwing(Level.SEVERE, e);
				throw (JMSException) e;
			} 
			else 
			{
				JMSException ee1 = new JMSException("Could not create connection. ");
				ee1.setLinkedException(ite);
				throw ee1;
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see javax.naming.Referenceable#getReference()
	 */
	public Reference getReference() throws NamingException {
		// Rebuilt on every call and kept in the field for updateReferenceProps. Each property
		// becomes an address entry, so its keys and values must be Strings or the cast fails.
		reference = new Reference(this.getClass().getName(),"com.melnotec.jms.core.JMSConnectionFactoryObjectFactory",null);
		reference.add(new StringRefAddr("name",getName()));
		reference.add(new StringRefAddr("type",getType()));
		
		
		Hashtable props = getProperties();
		Set set = props.keySet();
		
		 for (Iterator iter = set.iterator(); iter.hasNext();) 
		 {
		   String key = (String)iter.next();
		   String value = (String)props.get(key);
		   
		   reference.add(new StringRefAddr(key,value));
		 }
		
		return reference;
	}
	
	/**
	 * Method called after properties of this object are set.
	 */
	public void updateReferenceProps() {
		// Precondition: getReference has already run, since the field starts null. Re-adds name,
		// type and properties in the same order getReference uses.
		reference.clear();
		reference.add(new StringRefAddr("name",getName()));
		reference.add(new StringRefAddr("type",getType()));
		
		
		Hashtable props = getProperties();
		Set set = props.keySet();
		
		 for (Iterator iter = set.iterator(); iter.hasNext();) 
		 {
		   String key = (String)iter.next();
		   String value = (String)props.get(key);
		   
		   reference.add(new StringRefAddr(key,value));
		 }
	}
	

	// JMS 1.1 ConnectionFactory members, served by the topic ones.

	public javax.jms.Connection createConnection() throws JMSException {
		return createTopicConnection();
	}

	public javax.jms.Connection createConnection(String userName, String password) throws JMSException {
		return createTopicConnection(userName, password);
	}

}
