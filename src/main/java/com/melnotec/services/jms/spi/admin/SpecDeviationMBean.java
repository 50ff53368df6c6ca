/*
 * Declares nine boolean attributes as is/set pairs; under the JMX standard MBean naming pattern,
 * each pair forms one read-write attribute that a management client can read and toggle by name.
 */
package com.melnotec.services.jms.spi.admin;

public interface SpecDeviationMBean {

	public boolean isMultipleReceivers();

	public void setMultipleReceivers(boolean multipleReceivers);

	public boolean isMessagePriority();

	public void setMessagePriority(boolean messagePriority);

	public boolean isMessageTtl();

	public void setMessageTtl(boolean messageTtl);

	public boolean isMessageDeliveryMode();

	public void setMessageDeliveryMode(boolean messageDeliveryMode);

	public boolean isTimedMessage();

	public void setTimedMessage(boolean timedMessage);

	public boolean isMessageSize();

	/**
	 * The attribute name comes from the method name, MessageSize, not from the parameter name
	 * msgSize.
	 */
	public void setMessageSize(boolean msgSize);

	public boolean isPersistenceDisabled();

	public void setPersistenceDisabled(boolean persistenceDisabled);

	public boolean isRedeliveryLimit();

	public void setRedeliveryLimit(boolean redeliveryLimit);

	public boolean isMaxMessagesInCache();

	public void setMaxMessagesInCache(boolean maxMessagesInCache);
}
