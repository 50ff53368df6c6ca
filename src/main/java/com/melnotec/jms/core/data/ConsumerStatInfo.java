/*
 * Holds, for one consumer ID, three flags telling whether message-count, wait-time and
 * pending-count statistics have been started. The constructor leaves all three false, and only the
 * setters change them. SessionStatInfo keeps these objects in its consumer list and finds or
 * removes them by ID.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;

public class ConsumerStatInfo implements Serializable {
	
	private String cID = null;
	private boolean msgCountStarted = false; 
	private boolean msgWaitTimeStarted = false;
	private boolean pndMsgCountStarted = false;
	
	public ConsumerStatInfo(String cID) {
		this.cID = cID;
	}
	
	public String getConsumerID() {
		return cID;
	}

	public void setMsgCountStarted(boolean msgCountStarted) {
		this.msgCountStarted = msgCountStarted;
	}

	public boolean isMsgCountStarted() {
		return msgCountStarted;
	}


	public void setMsgWaitTimeStarted(boolean msgWaitTimeStarted) {
		this.msgWaitTimeStarted = msgWaitTimeStarted;
	}

	public boolean isMsgWaitTimeStarted() {
		return msgWaitTimeStarted;
	}
	
	public void setPndMsgCountStarted(boolean pndMsgCountStarted) {
		this.pndMsgCountStarted = pndMsgCountStarted;
	}

	public boolean isPndMsgCountStarted() {
		return pndMsgCountStarted;
	}

	public String toString() {
		return new StringBuffer().append("(").append(cID).append(",").append(msgCountStarted).append(",")
				.append(msgWaitTimeStarted).append(",").append(pndMsgCountStarted).append(")").toString();
	}

	/**
	 * Matches only when the ID and all three flags agree. A null argument throws
	 * NullPointerException.
	 */
	public boolean equals(ConsumerStatInfo csinfo) {
		if(csinfo.getConsumerID().equals(cID) && csinfo.isMsgCountStarted() == 
			msgCountStarted && csinfo.isMsgWaitTimeStarted() == msgWaitTimeStarted &&
			csinfo.isPndMsgCountStarted() == pndMsgCountStarted)
			return true;
		else
			return false;
	}
	
	/**
	 * @return returns true when any statistics is gathering, returns false otherwise 
	 */
	public boolean isAnyStatStarted() {
		// True if at least one of the three flags is set. False when all are off, as in a fresh
		// instance.
		if(msgCountStarted || msgWaitTimeStarted || pndMsgCountStarted)
			return true;
		else
			return false;
	}
}
