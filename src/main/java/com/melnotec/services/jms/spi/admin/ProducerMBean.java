package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.ObjectName;

/**
 * The MBean interface contains operations and attributes  to get information about the 
 * Producers. Producers are the objects that sends the messages to the JMS Server.
 * 
 */
public interface ProducerMBean extends J2EEManagedObject, StatisticsProvider {

	/**
	 * Returns the ID for the Producer.
	 */
	public String getProducerID();

	/**
	 * Returns the Destination on which the Producer is producing messages. 
	 */
	public DestinationMBean getDestination() throws MelnotecJMSException;

	/**
	 * Returns the count of the number of messages sent by the MessageProducer.
	 */
	public CountStatistic getSentMessageCount();

	/**
	 * Returns the count of the number of persistent messages sent by the MessageProducer.
	 */
	public CountStatistic getPersistentMessageCount();

	/**
	 * Returns the ObjectName associated with a Destination.
	 */
	public ObjectName getDestinationObjectName();
}
