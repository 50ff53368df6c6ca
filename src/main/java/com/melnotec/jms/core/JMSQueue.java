package com.melnotec.jms.core;

import javax.jms.Queue;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * The class <code>JMSQueue</code> is an implementation of {@link javax.jms.Queue}
 * and {@link javax.naming.Referenceable}. It provides the name by which the Queue
 * is registered in JNDI tree.
 */
public class JMSQueue extends JMSDestination implements Queue, Referenceable {
	
	/** Constructor. Constructs {@link com.melnotec.jms.core.JMSQueue}. */
	public JMSQueue() {	
		// type must be set here because equals and the reference depend on it.
		this.name = "Queue";
		this.type = JMSDestination.QUEUE_TYPE; 
	}

	/** Construtor. Contructs {@link com.melnotec.jms.core.JMSQueue} with name of
	 * queue destination passed.
	 * <p>
	 * @param name - name given to JMS Queue destination
	 */
	public JMSQueue(String name) {
		// this() sets the type; only the name is then replaced.
		this();		
		this.name = name;
	}

	/**
	 * Returns queue name associated with this destination.
	 * <p> 
	 * Returns only the queue name, not the fully qualified JNDI name.
	 * <p>
	 * @return queue name associated with this destination.
	 */
	public String getQueueName() {
		return name;
	}

	/** 
	 * Returns only JMSQueue string indicating queue destination.
	 * <p>
	 * @return JMSQueue + queue destination name
	 */
	public String toString() {
		// Replaces the parent's "Name = ... Type = ..." text and leaves out the type.
		return "QUEUE: " + name ;
	}

	/**
	 * Retrieves the Reference of this object.
	 * <p>
	 * @return The non-null javax.naming.Reference of this object.
	 * @exception NamingException if a naming exception is encountered
	 */
	public Reference getReference() throws NamingException {
		// The factory is named by string. The "name" and "type" addresses added below are exactly
		// what JMSDestinationObjectFactory reads back.
		Reference myRef =
			new Reference(
			  getClass().getName(),
			  "com.melnotec.jms.core.JMSDestinationObjectFactory",
				null);

		StringRefAddr nameRef = new StringRefAddr("name", this.name);
		myRef.add(nameRef);

		StringRefAddr typeRef = new StringRefAddr("type", type);
		myRef.add(typeRef);

		return myRef;
	}
}
