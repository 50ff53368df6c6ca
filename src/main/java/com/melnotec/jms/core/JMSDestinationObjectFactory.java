package com.melnotec.jms.core;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * ObjectFactory implementation for transforming JMS Destination references to
 * JMS Destination objects. Depending upon the type of the queue it would create
 * either
 * {@link com.melnotec.jms.core.JMSTopic} or
 * {@link com.melnotec.jms.core.JMSQueue}.
 */
public class JMSDestinationObjectFactory implements ObjectFactory {

  public JMSDestinationObjectFactory() {
	}

	/** 
	 * Creates the JMS destination object described by the given reference. 
	 * <p>
	 * @param obj
	 *            The object to instantiate.
	 * @param name
	 *            The name of this object relative to nameCtx.
	 * @param nameCtx
	 *            The context relative to which the name paramenter is
	 *            specified.
	 * @param environment
	 *            The environment that was used to create this object.
	 * @return Object The JMS destination object for the given reference.
	 * @exception Exception
	 *                if the object could not be instantiated.
	 */
	 
	public Object getObjectInstance(
	  Object obj,
	  Name name,
	  Context nameCtx,
	  Hashtable environment) throws Exception {

		Reference ref = (Reference)obj;
		// The constructor arguments are overwritten right away by the reference's "name" and
		// "type" addresses.
		if (ref.getClassName().equals(JMSTopic.class.getName())) {
			JMSDestination dest = new JMSTopic("Topic");
			// The reference must carry both addresses. A missing one makes ref.get return null and
			// the lookup fail.
			dest.setName((String)ref.get("name").getContent());
			dest.setType((String)ref.get("type").getContent());
			return dest;
		} else if (ref.getClassName().equals(JMSQueue.class.getName())) {
			JMSDestination dest = new JMSQueue("Queue");
			dest.setName((String)ref.get("name").getContent());
			dest.setType((String)ref.get("type").getContent());
			return dest;
		} else
			throw new Exception("Reference onject is invalid");
	}

	/**
	 * Releases any resources allocated by <tt>this</tt> object.
	 * <p>
	 * @param obj
	 *            the object to destroy.
	 */
	public void destroyObject(Object obj) {
	}
}
