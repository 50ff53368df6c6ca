package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.ObjectName;

/**
 * This MBeans represents destination entities derived from the
 * J2EEManagedObject interface. Both queue and topic destinations derive from
 * this interface.
 * 
 * 
 */
public interface DestinationMBean extends J2EEManagedObject,
		StatisticsProvider {

	/**
	 * This attribute is used to determine the connection associated with this
	 * destination.
	 * 
	 * @return Their associated MBeans connection.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public ConnectionMBean[] getConnections() throws MelnotecJMSException;

	/**
	 * This attribute is used to determine the associated connection's
	 * ObjectName's with this destination.
	 * 
	 * @return Object names of associated connections
	 */
	public ObjectName[] getConnectionObjectNames();

	/**
	 * This attribute is used to determine all the JMS ClientIDs that are
	 * consuming from this destination.
	 * 
	 * @return Client ID's of consumers consuming from this destination.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public String[] getClientIDs() throws MelnotecJMSException;

	/**
	 * This attribute is used to determine whether this destination is temporary
	 * or not.
	 * 
	 * @return true if its a temporary otherwise will be false.
	 */
	public boolean isTemporaryDestination();

	/**
	 * This attribute is used to determine the destination name.
	 * 
	 * @return Destination name of the associated destination.
	 */
	public String getDestinationName();

	/**
	 * This attribute is used to determine currrent number of messages pending
	 * for this destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getCurrentMessageCount();

	/**
	 * This attribute is used to determine currrent number of messages pending
	 * for this destination that are in memory.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getCurrentMessageInMemoryCount();

	/**
	 * This attribute is used to determine number of messages getting into this
	 * destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getInMsgCount();

	/**
	 * This attribute is used to determine number of messages out from this
	 * destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getOutMsgCount();

	/**
	 * This attribute is used to determine number of messages persisted for this
	 * destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getPersistentMessageCount();

	/**
	 * This attribute is used to determin number of redelivery message count for
	 * the destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getRedeliveredMessageCount();

	/**
	 * This attribute is used to determine number of redelivered messages for
	 * this destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getRedeliveryCount();

	/**
	 * This attribute is used to determine number of messages expired at this
	 * destination.
	 * 
	 * @return CountStatistic representing the performance monitored statistics.
	 */
	public CountStatistic getExpiredMessageCount();

	/**
	 * This attribute is used to determine number of producers at this
	 * destination.
	 * 
	 * @return The Producer count for this destination.
	 */
	public int getProducerCount();

	/**
	 * This attribute is used to determine number of consumers for this
	 * destination.
	 * 
	 * @return The count of consumers for this destination.
	 */
	public int getConsumerCount();

	/**
	 * This attribute is used to determine the associated Consumer entities.
	 * 
	 * @return BasicConsumerMBean which represents all kind of consumers.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public BasicConsumerMBean[] getConsumers() throws MelnotecJMSException;

	/**
	 * This attribute is used to determine ObjectNames of associated consumers.
	 * 
	 * @return Object name for associated consumers.
	 */
	public ObjectName[] getConsumerObjectNames();

	/**
	 * This attribute is used to determine list of the associated
	 * ProducerMBeans with this destination.
	 * 
	 * @return All the producers of this destination.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public ProducerMBean[] getProducers() throws MelnotecJMSException;

	/**
	 * This attribute is used to determine list of the producer object names for
	 * the associated destination.
	 * 
	 * @return Object name for associated produceers.
	 */
	public ObjectName[] getProducerObjectNames();

	/**
	 * This attribute is used to determine the maximum message size for this
	 * destination.
	 * 
	 * @return integer representing the Max size of the message of this
	 *         destination.
	 */
	public int getMaxMessageSize();

	/**
	 * This method sets the maximum message size for this destination.
	 * 
	 * @param maxMsgSizeInKB
	 *            The Message size which you want to set.
	 */
	public void setMaxMessageSize(int maxMsgSizeInKB);

	/**
	 * This attribute is used to determine the policy decision on messages that
	 * are too big for this destination.
	 * 
	 * @return integer representing the policy for the big message.
	 */
	public int getMsgSizeOverflowPolicy();

	/**
	 * This method sets the policy decision on messages that are too big for
	 * this destination.
	 * 
	 * @param policy
	 *            the policy value.
	 */
	public void setMsgSizeOverflowPolicy(int policy);
}
