package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * JMSQueueConnectionFactory implementation of QueueConnectionFactory. 
 *
 * @see javax.jms.QueueConnectionFactory
 */
public class JMSQueueConnectionFactory
	extends JMSConnectionFactory
	implements Referenceable, QueueConnectionFactory {

  /**
   * Static but reassigned by every constructor. Each assignment uses the same logger name, so the
   * last one wins harmlessly.
   */
  private static Tracer tracer;
  private Reference ref = null;

	public JMSQueueConnectionFactory() {
		super();
		tracer = Tracer.getLogger("com.melnotec.jms.core.JMSQueueConnectionFactory");
		setType("QueueConnectionFactory");
	}

	public JMSQueueConnectionFactory(String name, Properties props) {
		super(name, props);
		tracer = Tracer.getLogger("com.melnotec.jms.core.JMSQueueConnectionFactory");
		setType("QueueConnectionFactory");
	}
	
	/**
	 * Creates methos implementation of 
	 * <code>JMSQueueConnectionFactory</code>the <code>createQueueConnection</code>of
	 * <code>JMSQueueConnection</code>.
	 * <p>
	 * @return QueueConnection the <code>javax.jms.QueueConnection</code> object.
	 * @exception JMSException in case of any failure.
	 */
	public QueueConnection createQueueConnection() throws JMSException {
		// Passes null credentials to the two-argument form.
		return createQueueConnection( null, null );
	}

	/**
	 * Creates methos implementation of 
	 * <code>JMSQueueConnectionFactory</code>the <code>createQueueConnection</code>of
	 * <code>JMSQueueConnection</code>.
	 * <p>
	 * @param username the String of username.
	 * @param password the String of password.
	 * @return QueueConnection the <code>javax.jms.QueueConnection</code> object.
	 * @exception JMSException in case of any failure.
	 */
	public QueueConnection createQueueConnection(String username, String password )
		throws JMSException {
		try {
			// The client class is loaded by name and its first public constructor is used.
			// getConstructors has no defined order, so the class must expose one public
			// constructor taking these five arguments in this order.
			Constructor[] consts = ( Class.forName( "com.melnotec.jms.client.JMSQueueConnection" ) ).getConstructors();
			Object[] objs = new Object[5];
			objs[0] = username;
			objs[1] = password;
			objs[2] = getRealmName();
			objs[3] = getProperties();
			objs[4] = new Boolean( false );

			return (QueueConnection)consts[0].newInstance( objs );
		} catch( ClassNotFoundException _cnfae ) {
		  	tracer.throwing( Level.SEVERE, _cnfae );
			throw WrappedJMSException.buildJMSException( _cnfae.getMessage(), _cnfae );
		} catch( java.lang.IllegalAccessException _iae ) {
		  	tracer.throwing( Level.SEVERE, _iae );
			throw WrappedJMSException.buildJMSException( _iae.getMessage(), _iae );
		} catch( IllegalArgumentException _iae ) {
		  	tracer.throwing( Level.SEVERE, _iae );
			throw WrappedJMSException.buildJMSException( _iae.getMessage(), _iae );
		} catch( InstantiationException _ie ) {
		  	tracer.throwing( Level.SEVERE, _ie );
			throw WrappedJMSException.buildJMSException( _ie.getMessage(), _ie );
		} catch( InvocationTargetException _ite ) {
			// A JMSException thrown by the client constructor is rethrown as is. Anything else is
			// wrapped with the invocation exception linked.
			tracer.throwing( Level.SEVERE, _ite );
			Exception e = null;
			try
			{
				// getTargetException returns a Throwable. An Error fails this cast and ends in the
				// generic "Could not create connection." exception.
				e = (Exception)_ite.getTargetException();
			} catch( ClassCastException _cce ) {
				JMSException jmsException = new JMSException( "Could not create connection. " );
				jmsException.setLinkedException( _ite );
				throw jmsException;
			}

			if( ( e != null ) && ( e instanceof JMSException ) ) {
			  	tracer.severe( "Target Exception is: " );
				tracer.throwing( Level.SEVERE, e );
				throw (JMSException)e;
			}

			JMSException jmsException = new JMSException( "Could not create connection. " );
			jmsException.setLinkedException( _ite );
			throw jmsException;
		}
	}

    /** 
     * Retrieves the Reference of this object.
     * <p>
     * @return The non-null javax.naming.Reference of this object.
     * @exception NamingException Default as from interface.
     */
    public Reference getReference() throws NamingException {
      // The reference is also kept in ref, so updateReferenceProps works only after this method
      // has run at least once.
      ref = new Reference( 
              getClass().getName(), 
              "com.melnotec.jms.core.JMSConnectionFactoryObjectFactory",
              null);     
        
	  	ref.add(new StringRefAddr("name", getName()));
	  	ref.add(new StringRefAddr("type", getType()));

	  	//add properties set on it to reference object
	  	Hashtable props = getProperties();
	  	// Every property value must be a String, otherwise the cast fails. Keys become address
	  	// types that JMSConnectionFactoryObjectFactory turns back into properties.
	  	Iterator iter = props.keySet().iterator();
	  	while( iter.hasNext() ) {
	  		String prop = (String)iter.next();
	  		String val = (String)props.get( prop );
	  		ref.add(new StringRefAddr( prop, val ));
	  	}

	  	return ref;
	  }

    /** 
     * Updates the reference props of this object.
     */
    public void updateReferenceProps() {
      // Rebuilds the stored reference in place with the current name, type and properties, so
      // holders of that Reference see the new values.
      ref.clear();
        
	  	ref.add(new StringRefAddr("name", getName()));
	  	ref.add(new StringRefAddr("type", getType()));

	  	//add properties set on it to reference object
	  	Hashtable props = getProperties();
	  	Iterator iter = props.keySet().iterator();
	  	while( iter.hasNext() ) {
	  		String prop = (String)iter.next();
	  		String val = (String)props.get( prop );
	  		ref.add(new StringRefAddr( prop, val ));
	  	}
	  }
    

	// JMS 1.1 ConnectionFactory members, served by the queue ones.

	public javax.jms.Connection createConnection() throws JMSException {
		return createQueueConnection();
	}

	public javax.jms.Connection createConnection(String username, String password) throws JMSException {
		return createQueueConnection(username, password);
	}

}
