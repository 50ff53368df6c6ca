/*
 * Serializable mapping from a mail account to a JMS destination. It holds the destination name,
 * type and connection factory name, the delivery mode, priority and time to live for sent
 * messages, and the account folder, user name and password. Everything is set in the constructor
 * and read back through getters.
 */
package com.melnotec.services.jms;

public class MailMapingInfo implements java.io.Serializable {

	String destinationName;

	String destinationType;
	
	String connectionFactory;

	/**
	 * Delivery mode is an int here, while BridgeMessageOptions keeps it as text; time to live is a
	 * long rather than an int.
	 */
	int jmsDeliveryMode;
	int jmsMessagePriority;
	long jmsTimeToLive;

	String accountFolder;
	String userName;
	String password;

	/**
	 * Stores all nine values as given, without checks.
	 */
	public MailMapingInfo(String destinationName, String destinationType,
			String connectionFactory, int jmsDeliveryMode,
			int jmsMessagePriority, long jmsTimeToLive, String accountFolder,
			String userName, String password) {
		this.destinationName = destinationName;
		this.destinationType = destinationType;
		this.connectionFactory =connectionFactory;
		this.jmsDeliveryMode = jmsDeliveryMode;
		this.jmsMessagePriority = jmsMessagePriority;
		this.jmsTimeToLive = jmsTimeToLive;
		this.accountFolder = accountFolder;
		this.userName = userName;
		this.password = password;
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

	public int getMessageDeliveryMode() {
		return jmsDeliveryMode;
	}

	public int getMessagePriority() {
		return jmsMessagePriority;
	}

	public long getMessageTimeToLive() {
		return jmsTimeToLive;
	}

	public String getAccountFolder() {
		return accountFolder;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

}
