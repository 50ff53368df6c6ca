package com.melnotec.services.jms.spi.admin;

/**
 * This MBean type represents a consumer entity and is derived
 * from the BasicConsumerMBean interface.
 * 
 * 
 */
public interface ConsumerMBean extends BasicConsumerMBean {

	/**
	 * This attribute determines how many messages are pending for this
	 * consumer as of now.
	 * 
	 * @return Total number of pending messages.
	 */
	public long getPendingMsgCount();

}
