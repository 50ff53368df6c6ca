/*
 * Records one message producer: its ID, session and client IDs, destination and a sent-message
 * count. Equality and hash use the producer ID only, so SessionData's producer list removes
 * entries by that ID.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;

import javax.jms.Destination;

public class ProducerData implements Serializable {

	private Destination destination = null;
	private String producerID;
	private String clientID;
	private String sessionID;
	private int msgCount = 0;

	/**
	 * Sets the ID to an empty string so equals and hashCode do not meet a null ID. Session, client
	 * and destination stay null.
	 */
	public ProducerData() {
		producerID = "";
		msgCount = 0;
	}

	public ProducerData(String producerID, String sessionID, String clientID, Destination destination) {
		this.producerID = producerID;
		this.sessionID = sessionID;
		this.clientID = clientID;
		this.destination = destination;
	}

	public void setProducerID(String producerID) {
		this.producerID = producerID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setMsgcount(int msgCount) {
		this.msgCount = msgCount;
	}

	/**
	 * The int count wraps to a negative value past Integer.MAX_VALUE.
	 */
	public void incrementMsgcount() {
		msgCount++;
	}

	public String getProducerID() {
		return producerID;
	}

	public String getClientID() {
		return clientID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ProducerData))
			return false;
		if (producerID.equals(((ProducerData) obj).getProducerID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return producerID.hashCode();
	}

	/**
	 * Shows only the ID and the count; session, client and destination are left out.
	 */
	public String toString() {
		return new StringBuffer().append("{").append(producerID).append(",").append(msgCount).append("}").toString();
	}
	
	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}
}
