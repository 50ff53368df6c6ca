package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * The MBean interface contains operations and attributes to get information about the 
 * Sessions from the JMS Server.
 * 
 */
public interface SessionMBean extends J2EEManagedObject,
		NotificationBroadcaster {

	/** Returns an array of Producer MBeans for the session
	 */
	public ProducerMBean[] getProducers() throws MelnotecJMSException;

	/** Returns an array of Producer ObjectNames for the session
	 */
	public ObjectName[] getProducerObjectNames();

	/** Returns an array of Consumer MBeans for the session
	 */
	public ConsumerMBean[] getConsumers() throws MelnotecJMSException;

	/** Returns an array of Consumer ObjectNames for the session
	 */
	public ObjectName[] getConsumerObjectNames();

	/** Returns an array of DurableSubscriber MBeans for the session
	 */
	public DurableSubscriberMBean[] getDurableSubscribers()
			throws MelnotecJMSException;

	/** Returns an array of DurableSubscriber ObjectNames for the session
	 */
	public ObjectName[] getDurableSubscriberObjectNames();

	/**
	 * In JMS a transacted session settles its messages on commit, so read this before relying on
	 * getAcknowledgementMode.
	 */
	public boolean isTransacted();

	/**
	 * Returned as a plain int, and no mode constants are declared on this interface.
	 */
	public int getAcknowledgementMode();
}
