package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.NotificationBroadcaster;

/**
 * This MBean type represents a durable subscribing entity and is derived from
 * the ConsumerMBean and NotificationBroadcaster interfaces.
 * 
 * 
 */
public interface DurableSubscriberMBean extends ConsumerMBean,
		NotificationBroadcaster {

	/**
	 * This attribute tells that the durable subscription is active or not.
	 * 
	 * @return true if durable sbscription is active otherwise will be false.
	 */
	public boolean getActive();

	/**
	 * This operation is for management agent to use. It purges the current
	 * accumulated messages delivered to durable subscriptions.
	 * 
	 * @throws MelnotecJMSException
	 */
	public void purge() throws MelnotecJMSException;

	/**
	 * This operation is used to unsubscribe a the delivery of the messages.
	 * 
	 * @throws MelnotecJMSException
	 *             will be thown.
	 */
	public void unsubscribe() throws MelnotecJMSException;
}
