/*
 * Serializable pairing of two JMS endpoints, a sender side and a receiver side, each named by
 * connector, connection factory, destination name and destination type. All eight values are set
 * in the constructor and only read through getters.
 */
package com.melnotec.services.jms;

public class JMSMapingInfo implements java.io.Serializable {

	String senderConnectorName;

	String senderConnectionFactory;

	String senderDestinationName;

	String senderDestinationType;

	/**
	 * The receiver fields mirror the four sender fields one for one.
	 */
	String receiverConnectorName;

	String receiverConnectionFactory;

	String receiverDestinationName;

	String receiverDestinationType;

	/**
	 * Takes the four sender values first, then the four receiver values in the same order:
	 * connector, factory, destination name, destination type. All are plain strings, so swapped
	 * arguments are not caught.
	 */
	public JMSMapingInfo(String senderConnectorName,
			String senderConnectionFactory, String senderDestinationName,
			String senderDestinationType, String receiverConnectorName,
			String receiverConnectionFactory, String receiverDestinationName,
			String receiverDestinationType) {
		this.senderConnectorName = senderConnectorName;
		this.senderConnectionFactory = senderConnectionFactory;
		this.senderDestinationName = senderDestinationName;
		this.senderDestinationType = senderDestinationType;
		this.receiverConnectorName = receiverConnectorName;
		this.receiverConnectionFactory = receiverConnectionFactory;
		this.receiverDestinationName = receiverDestinationName;
		this.receiverDestinationType = receiverDestinationType;
	}

	public String getSenderConnectionFactory() {
		return senderConnectionFactory;
	}

	public String getReceiverConnectionFactory() {
		return receiverConnectionFactory;
	}

	public String getReceiverDestinationName() {
		return receiverDestinationName;
	}

	public String getReceiverConnectorName() {
		return receiverConnectorName;
	}

	public String getSenderDestinationName() {
		return senderDestinationName;
	}

	public String getSenderConnectorName() {
		return senderConnectorName;
	}

	public String getSenderDestinationType() {
		return senderDestinationType;
	}

	public String getReceiverDestinationType() {
		return receiverDestinationType;
	}
}
