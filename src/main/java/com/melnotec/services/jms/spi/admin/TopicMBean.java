package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.ObjectName;

/**
 * The MBean interface contains operations and attributes to get information about the 
 * Topic, Subscribers of the Topic on the server.
 * 
 */
public interface TopicMBean extends DestinationMBean {

	/**
	 * Both constants are one-character strings. '.' and '*' are regex metacharacters, so they must
	 * be quoted before use with String.split.
	 */
	public static final String PARENT_TOPIC_SEPARATOR = ".";

	public static final String HIERARCHY_INDICATOR = "*";

	public DurableSubscriberMBean[] getActiveDurableSubscribers()
			throws MelnotecJMSException;

	public CountStatistic getDurableSubscriberCount();

	public ObjectName[] getActiveDurableSubscriberObjectNames();

	public DurableSubscriberMBean[] getAllDurableSubscribers()
			throws MelnotecJMSException;

	public ObjectName[] getAllDurableSubscriberObjectNames();

	/** Returns the total number durable subscribers on this topic (which includes both active and inactive)
	 * 
	 * @return
	 */
	public long getSubCount();
}
