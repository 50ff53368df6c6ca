/*
 * Describes one session: its ID, a type string, a transacted flag, an acknowledge mode, an
 * unacknowledged-message limit, and lists of ProducerData and ConsumerData. Entries are added and
 * removed through the element types' equals, which compares IDs, and the getters return the live
 * lists. ConnectionData holds these objects in its session list and finds them by session ID.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.jms.Session;

public class SessionData implements Serializable {
	private String sessionID = null;
	private List producerDataList = null;
	private List consumerDataList = null;
	private String sessionType = null;
	private boolean transacted = false;
	/**
	 * Defaults to a non-transacted session with Session.AUTO_ACKNOWLEDGE, and the limit starts at
	 * -1.
	 */
	private int acknowledgeMode = Session.AUTO_ACKNOWLEDGE;
	private int maximumUnacknowledgedMessages = -1;

	/**
	 * The no-argument form sets an empty ID, which keeps equals and hashCode away from a null ID.
	 * It also creates empty synchronized lists.
	 */
	public SessionData() {
		sessionID = "";
		producerDataList = Collections.synchronizedList(new LinkedList());
		consumerDataList = Collections.synchronizedList(new LinkedList());
	}

	/**
	 * Stores the given lists as they are, without the synchronized wrapper the setters add. Both
	 * lists must be non-null before add, remove or toString is called.
	 */
	public SessionData(String sessionID, List producerDataList, List consumerDataList) {
		this.sessionID = sessionID;
		this.producerDataList = producerDataList;
		this.consumerDataList = consumerDataList;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setProducerDataList(List producerDataList) {
		// The wrapper locks only calls made through it. The caller's own reference to the backing
		// list still reaches it unlocked.
		this.producerDataList = Collections.synchronizedList(producerDataList);
	}

	public void addProducerData(ProducerData pd) {
		producerDataList.add(pd);
	}
	
	public void removeProducerData(ProducerData pd) {
		producerDataList.remove(pd);
	}

	public void setConsumerdataList(List consumerDataList) {
		this.consumerDataList = Collections.synchronizedList(consumerDataList);
	}

	public void addConsumerData(ConsumerData cd) {
		consumerDataList.add(cd);
	}

	public void removeConsumerData(ConsumerData cd) {
		consumerDataList.remove(cd);
	}

	public String getSessionID() {
		return sessionID;
	}

	public List getProducerDataList() {
		return producerDataList;
	}

	public List getConsumerDataList() {
		return consumerDataList;
	}

	/**
	 * @return Returns the sessionType.
	 */
	public String getSessionType() {
		return sessionType;
	}

	/**
	 * @param sessionType
	 *            The sessionType to set.
	 */
	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	/**
	 * @return Returns the transacted.
	 */
	public boolean isTransacted() {
		return transacted;
	}

	/**
	 * @param transacted
	 *            The transacted to set.
	 */
	public void setTransacted(boolean transacted) {
		this.transacted = transacted;
	}

	/**
	 * @return Returns the acknowledgeMode.
	 */
	public int getAcknowledgeMode() {
		return acknowledgeMode;
	}

	/**
	 * @param acknowledgeMode
	 *            The acknowledgeMode to set.
	 */
	public void setAcknowledgeMode(int acknowledgeMode) {
		this.acknowledgeMode = acknowledgeMode;
	}
	
    /**
     * @return Returns the maximumUnacknowledgedMessages.
     */
    public int getMaximumUnacknowledgedMessages() {
        return maximumUnacknowledgedMessages;
    }
    
    /**
     * @param maximumUnacknowledgedMessages The maximumUnacknowledgedMessages to set.
     */
    public void setMaximumUnacknowledgedMessages(int maximumUnacknowledgedMessages) {
        this.maximumUnacknowledgedMessages = maximumUnacknowledgedMessages;
    }

	/**
	 * Sessions match on session ID alone, and hashCode uses the same field.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SessionData))
			return false;
		if (sessionID.equals(((SessionData) obj).getSessionID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return sessionID.hashCode();
	}

	/**
	 * Calls toString on both lists, which in turn calls toString on each ProducerData and
	 * ConsumerData entry.
	 */
	public String toString() {
		return new StringBuffer().append("{").append(sessionID).append(",").append(producerDataList.toString()).append(
				",").append(consumerDataList.toString()).append("}").toString();
	}
}
