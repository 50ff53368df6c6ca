package com.melnotec.services.jms.spi.admin;

/**
 * This MBean type represents a connection consumer entity and is derived from the BasicConsumerMBean interface.
 *
 */
public interface ConnectionConsumerMBean extends BasicConsumerMBean
{
    /**
     * This attribute tells us the maximum number of messages loaded at once.
     *
     * @return the maximum number of messages per loading.
     */
    public long getMaxMsgsPerLoading();


    /**
     * This attribute tells us whether the subscription is durable.
     *
     * @return true if the subscription is durable.
     */
    public boolean isDurable();


    /**
     * This attribute tells us if the subscription is active or not.
     *
     * @return true if the subscription is active.
     */
    public boolean getActive();
}
