/*
 * Joins the durable subscriber and connection consumer views into one type, adding no members of
 * its own.
 */
package com.melnotec.services.jms.spi.admin;

public interface DurConnectionConsumerMBean extends DurableSubscriberMBean, ConnectionConsumerMBean
{
}
