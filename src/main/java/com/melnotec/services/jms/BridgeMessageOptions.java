/*
 * Carries the settings a bridge applies to each message it sends: where to send it (destination
 * name, destination type and connection factory name) and the JMS delivery mode, priority and time
 * to live. All values are set once in the constructor and only read back through getters.
 */
package com.melnotec.services.jms;

public class BridgeMessageOptions {

	String destinationName;
	String destinationType;
	String connectionFactory;
	/**
	 * Held as text, unlike the int priority and time to live; getMessageDeliveryMode returns it
	 * without conversion.
	 */
	String jmsDeliveryMode;
	int jmsMessagePriority;
	int jmsTimeToLive;

	public BridgeMessageOptions(String destinationName, String destinationType,
			String connectionFactory, String jmsDeliveryMode,
			int jmsMessagePriority, int jmsTimeToLive) {
		this.destinationName = destinationName;
		this.destinationType = destinationType;
		this.connectionFactory = connectionFactory;
		this.jmsDeliveryMode = jmsDeliveryMode;
		this.jmsMessagePriority = jmsMessagePriority;
		this.jmsTimeToLive = jmsTimeToLive;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public String getMessageDeliveryMode() {
		return jmsDeliveryMode;
	}

	public int getMessagePriority() {
		return jmsMessagePriority;
	}

	public int getMessageTimeToLive() {
		return jmsTimeToLive;
	}
}
