/*
 * Holds, for one connection consumer ID, two flags telling whether message-count and
 * message-wait-time statistics have been started. The ID is fixed at construction, and only the
 * flags change, through their setters. ConnectionStatInfo keeps these objects in its list.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;

public class ConnConsumerStatInfo implements Serializable {
	
	private String ccID = null;
	private boolean msgCountStarted = false; 
	private boolean msgWaitTimeStarted = false;
	
	public ConnConsumerStatInfo(String ccID) {
		this.ccID = ccID;
	}
	
	public String getConnConsumerID() {
		return ccID;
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
	
	public String toString() {
		return new StringBuffer().append("(").append(ccID).append(",").append(msgCountStarted).append(",")
				.append(msgWaitTimeStarted).append(")").toString();
	}

	/**
	 * Matches when the ID and both flags are equal. A null argument, or a null ID in the argument,
	 * throws NullPointerException.
	 */
	public boolean equals(ConnConsumerStatInfo csinfo) {
		if(csinfo.getConnConsumerID().equals(ccID) && csinfo.isMsgCountStarted() == 
			msgCountStarted && csinfo.isMsgWaitTimeStarted() == msgWaitTimeStarted)
			return true;
		else
			return false;
	}

}
