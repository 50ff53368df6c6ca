/*
 * Records the settings and counters of one connection consumer: its ID, client ID, selector,
 * destination, cluster name, durability, subscriber name, a per-loading message limit, a message
 * count and a wait time. Identity is the consumer ID alone, used by equals and hashCode. Lists
 * such as the one in ConnectionData therefore find and remove entries by that ID, and the other
 * fields can change without affecting matching.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;

public class ConnectionConsumerData implements Serializable {

	private String connConsumerID = null;
	private String clientID = null;
	private String msgSelector = null;
	private int msgCount = 0;
	private long msgWaitTime = 0;
	private boolean durable = false;
	private String subscriberName = null;
	private int maxMsgsPerLoading;
	private String destinationName = null;
	private String clusterName = null;
	private boolean isHierarchicalSubscriber = false;

	/**
	 * The no-argument form sets the ID to an empty string so equals and hashCode do not meet a
	 * null ID. Every other reference field stays null.
	 */
	public ConnectionConsumerData() {
		connConsumerID = "";
		msgCount = 0;
	}

	/**
	 * The last flag is stored as the hierarchical-subscriber flag. Durable and subscriber name
	 * keep their defaults and must be set separately.
	 */
	public ConnectionConsumerData(String connectionConsumerID, String clientID, String messageSelector,
			int maxMessagesPerLoading, String destinationName, boolean islocalDurableTopicSubscriber) {
		this.clientID = clientID;
		connConsumerID = connectionConsumerID;
		msgSelector = messageSelector;
		maxMsgsPerLoading = maxMessagesPerLoading;
		this.destinationName = destinationName;
		isHierarchicalSubscriber = islocalDurableTopicSubscriber;
	}

	public void setConnConsumerID(String connectionConsumerID) {
		connConsumerID = connectionConsumerID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setDurable(boolean durable) {
		this.durable = durable;
	}

	public void setSubscriberName(String subscriberName) {
		this.subscriberName = subscriberName;
	}

	public void setMaxMsgsPerLoading(int maxMsgsPerLoading) {
		this.maxMsgsPerLoading = maxMsgsPerLoading;
	}

	public void setMsgWaitTime(long msgWaitTime) {
		this.msgWaitTime = msgWaitTime;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	
	/**
	 * Adds one to the count. An int wraps to a negative value past Integer.MAX_VALUE.
	 */
	public void incrementMsgCount() {
		msgCount++;
	}

	public String getConnectionConsumerID() {
		return connConsumerID;
	}

	public String getClientID() {
		return clientID;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public String getMsgSelector() {
		return msgSelector;
	}

	public String getSubscriberName() {
		return subscriberName;
	}

	public int getMaxMsgsPerLoading() {
		return maxMsgsPerLoading;
	}

	public boolean isDurable() {
		return durable;
	}

	public long getMsgWaitTime() {
		return msgWaitTime;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public boolean isHierarchicalSubscriber() {
		return isHierarchicalSubscriber;
	}

	/**
	 * Only the consumer ID is compared, so two objects with different counters or selectors are
	 * equal if their IDs match. A null ID in this object throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ConnectionConsumerData))
			return false;
		if (connConsumerID.equals(((ConnectionConsumerData) obj).getConnectionConsumerID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return connConsumerID.hashCode();
	}

	public String toString() {
		return new StringBuffer().append("{").append(connConsumerID).append(",").append(clientID).append(",").append(
				msgSelector).append(",").append(msgCount).append(",").append(maxMsgsPerLoading).append("}").toString();
	}

}
