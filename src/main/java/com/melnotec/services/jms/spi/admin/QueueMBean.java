package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.jms.MelnotecJMSException;

/**
 * This interface indirectly exposes the operations and attributes of a Queue. This is useful
 * to manage the messages pushed into the Queue, consumers of the Queue and set properties that
 * are used by the Queue on the server.
 * 
 */
public interface QueueMBean extends DestinationMBean {

	/**
	 * These two values overlap with HANDLE_WITH_PERSISTENCE and THROW_EXCEPTION below, so a stored
	 * 1 or 2 means something only alongside the setter it was passed to.
	 */
	public static final int DISCARD = 1;
	public static final int ADD_TO_DEAD_MESSAGE_QUEUE = 2;

	public static final int HANDLE_WITH_PERSISTENCE = 1;
	public static final int THROW_EXCEPTION = 2;
	public static final int BLOCK_SENDERS = 3;
	
	/**
	 * This is also 1, the same value as DISCARD and HANDLE_WITH_PERSISTENCE.
	 */
	public static final int CACHE_OVERFLOW_POLICY= 1;

	public int getMaximumSize();

	/**
	 * Declares MelnotecJMSException, while setMaxCacheSize and the override setters declare none.
	 */
	public void setMaximumSize(int maximumSize) throws MelnotecJMSException;

	/** Returns whether the the Queue can be received from, by multiple receivers or not
	 */	
	public boolean isMultipleReceivers();

	/** Based on flag explained in {@link #isMultipleReceivers()}, Receivers can be configured
	 */
	public void setMultipleReceivers(boolean mutlipleRecivers);

	public void purge() 
    	throws MelnotecJMSException;

	/** Returns the number of messages in the queue */
	public long getQueueSize();
	
	/**
	 * Each of the three redelivery setters declares MelnotecJMSException. The delay is a long count
	 * of milliseconds, for example 5000 for five seconds.
	 */
	public int getRedeliveryLimit(); 
	
	public int getRedeliveryLimitPolicy();
	
	public long getRedeliveryDelayInMillis();
	
    public void setRedeliveryLimit(int rlimit) throws MelnotecJMSException ;
	
	public void setRedeliveryLimitPolicy(int policy) throws MelnotecJMSException ;
	
	public void setRedeliveryDelayInMillis(long delayInMillis) throws MelnotecJMSException ;
	
	
	/** Returns the number of messages to be maintained by the qMgr */
	public int getMaxCacheSize();
	
	/** Sets the number of messages to be maintained by the qMgr */
    public void setMaxCacheSize(int newSize);
    
    /**Returns the CACHE_OVERFLOW_POLICY defined for the queue */
    public int getCacheOverflowPolicy();
    
    /**Sets the CACHE_OVERFLOW_POLICY */
    public void setCacheOverflowPolicy(int policyConstVal);
    
    /**
     * Returns override priority for the message 
     */
    public int getOverrideMsgPriority();
    
    public void setOverrideMsgPriority(int overrideMsgPriority);
    
    /**  Specifies the JMS_TTL value  
     * @return
     */
    public long getOverrideMsgTtl();
    
    public void setOverrideMsgTtl(long overrideMsgTtl);
    /**
     * Returns the JMS_DELIVERY_MODE 
     * @return
     */
    public int getOverrideMsgDeliverymode();
    
    public void setOverrideMsgDeliverymode(int overrideMsgDeliverymode);
    
}
