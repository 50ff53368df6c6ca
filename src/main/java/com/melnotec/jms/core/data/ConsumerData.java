/*
 * Records one message consumer: the IDs of the consumer, its client and its session, the
 * destination and selector, durability, subscriber name and a hierarchical flag. It also keeps
 * counters for messages received, messages pending and wait time, plus a listener flag. Equality
 * and hash use the consumer ID only, which lets SessionData's consumer list remove entries by that
 * ID. The two public constants hold consumer-kind labels.
 */
package com.melnotec.jms.core.data;

import com.melnotec.jms.core.JMSDestination;

import java.io.Serializable;

import javax.jms.Destination;

public class ConsumerData implements Serializable {
	public static final String TOPIC_SUBSCRIBER = "TopicSubscriber";
	public static final String QUEUE_RECEIVER = "QueueReceiver";
	private String clientID = null;
	private String sessionID = null;
	private String consumerID = null;
	private Destination destination = null;
	private String messageSelector = null;
	/**
	 * The counters are long, but setMsgcount and setPendingMsgcount accept int. So msgCount can
	 * pass Integer.MAX_VALUE only through incrementMsgCount.
	 */
	private long msgCount = 0;
	private long pendingMsgCount = 0;
	private long msgWaitTime = 0;
	private boolean hasMsgListener = false;
	private boolean durable = false;
	private String subscriberName = null;
    private boolean isHierarchical = false;

	/**
	 * Counters start at zero and the listener flag starts false. The subscriber name is set later
	 * through setSubscriberName.
	 */
	public ConsumerData(String consumerID, String clientID, String sessionID,
			Destination destination, String messageSelector, boolean durable, boolean isHierarchical) {
		this.consumerID = consumerID;
		this.clientID = clientID;
		this.sessionID = sessionID;
		this.destination = destination;
		this.messageSelector = messageSelector;
		this.durable = durable;
        this.isHierarchical = isHierarchical;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setconsumerID(String consumerID) {
		this.consumerID = consumerID;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	public void setMsgcount(int count) {
		msgCount = count;
	}
	
	public void incrementMsgCount() {
		msgCount++;
	}
	
	public void setPendingMsgcount(int count) {
		pendingMsgCount = count;
	}

	public void setMsgWaitTime(long time) {
		msgWaitTime = time;
	}

	public void setHasMsgListener(boolean flag) {
		hasMsgListener = flag;
	}

	public String getClientID() {
		return clientID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getConsumerID() {
		return consumerID;
	}

	/**
	 * Casts to JMSDestination to read the name, so a destination of another type throws
	 * ClassCastException. A null destination yields an empty string.
	 */
	public String getDestinationName() {
		if(destination != null)
			return ((JMSDestination)destination).getName();
		return "";
	}

	public long getMsgCount() {
		return msgCount;
	}

	public long getPendingMsgCount() {
		return pendingMsgCount;
	}

	public String getMessageSelector() {
		return messageSelector;
	}

	public long getMsgWaitTime() {
		return msgWaitTime;
	}

	public boolean isMsgListenerSet() {
		return hasMsgListener;
	}

	public boolean isDurable() {
		return durable;
	}

	public void setSubscriberName(String name) {
		subscriberName = name;
	}

	public String getSubscriberName() {
		return subscriberName;
	}
	
	public boolean isHierarchical() {
	    return isHierarchical;
	}

	/**
	 * Consumers match on consumer ID alone. A null ID in this object throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ConsumerData))
			return false;
		if (consumerID.equals(((ConsumerData) obj).getConsumerID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return consumerID.hashCode();
	}

	/**
	 * Prints the destination through getDestinationName, so a null destination shows as empty.
	 */
	public String toString() {
		return new StringBuffer().append("{").append(consumerID).append(",").append(clientID).append(",").append(
				sessionID).append(",").append(getDestinationName()).append(",").append(msgCount).append(",").append(
				pendingMsgCount).append(",").append(msgWaitTime).append(",").append(hasMsgListener).append("}")
				.toString();
	}
}
