/*
 * Holds, for one producer ID, a flag telling whether message-count statistics have been started.
 * SessionStatInfo stores these objects in its producer list.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;

public class ProducerStatInfo implements Serializable {
	
	private String pID = null;
	private boolean msgCountStarted = false; 
	
	public ProducerStatInfo(String producerID) {
		this.pID = producerID;
	}
	
	public String getProducerID() {
		return pID;
	}

	public void setMsgCountStarted(boolean msgCountStarted) {
		this.msgCountStarted = msgCountStarted;
	}

	public boolean isMsgCountStarted() {
		return msgCountStarted;
	}

	
	public String toString() {
		return new StringBuffer().append("(").append(pID).append(",").append(msgCountStarted).append(")").toString();
	}

	/**
	 * Matches when the ID and the flag agree. A null argument throws NullPointerException.
	 */
	public boolean equals(ProducerStatInfo psinfo) {
		if(psinfo.getProducerID().equals(pID) && psinfo.isMsgCountStarted() == msgCountStarted)
			return true;
		else
			return false;
	}

}
