package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.ObjectName;

/**
 * This MBean type represents a Basic Consumer entity and is derived from the J2EEManagedObject interface.
 * Both Non-Durable and Durable consumers derive from this interface.
 *
 */
public interface BasicConsumerMBean extends J2EEManagedObject, StatisticsProvider
{
    /**
     * This attribute is a uniqueID of the Consumer entity(Non-Durable and Durable) within Melnotec.
     * This is also used in constructing the javax.management.ObjectName of the Consumer entity.
     *
     * @return The Consumer entities unique id
     */
    public  String getConsumerID();

    /**
     * This attribute is used to determine number of messages received for this Consumer.
     *
     * @return A CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getReceivedMessageCount();

    /**
     * This attribute is used to determine number of redelivered message count for this Consumer.
     *
     * @return CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getRedeliveredMessageCount();

    /**
     * This attribute is used to determine number of redelivered messages for this Consumer.
     *
     * @return A CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getRedeliveryCount();

    /**
     * This attribute is used to determine number of messages failed for this Consumer.
     *
     * @return A CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getFailedMessageCount();

    /**
     * This attribute is used to determine number of Transaction Committed messages.
     *
     * @return A CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getTransactionCommitCount();

    /**
     * This attribute is used to determine number of Transaction Rollback messages.
     *
     * @return A CountStatistic representing the performance monitored statistics.
     */
    public  CountStatistic getTransactionRollbackCount();

    /**
     * This will be used in getting the message selector for this Consumer entity.
     *
     * @return The Consumer entities message selector string.
     */
    public  String getMsgSelector();

    /**
     * This attribute gives us the handle to the MBean of the destination associated with this Consumer.
     *
     * @return A MBean of the destination for this Consumer.
     */
    public  DestinationMBean getDestination() throws MelnotecJMSException;

    /**
     * This attribute gives us the javax.mangement.ObjectName of the destination the Consumer is associated
     * with.
     *
     * @return the destination's ObjectName.
     */
    public  ObjectName getDestinationObjectName();

    /**
     * This attribute returns the type of Consumer to the client.
     *
     * @return The type of Consumer.
     */
    public String getConsumerType();
}
