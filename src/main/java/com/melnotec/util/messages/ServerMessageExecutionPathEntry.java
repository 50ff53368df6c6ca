/*
 * Holds one main message and a list of message activity entries that callers add one at a time;
 * the main message is wrapped as an activity entry on first request, and that entry is reused
 * afterwards.
 */
package com.melnotec.util.messages;

import java.util.ArrayList;
import java.util.List;

public class ServerMessageExecutionPathEntry implements
	MessageExecutionPathEntryIntf {
	private MessageActivityLogEntry myMainActivity;
	private Message myMainMessage;
	private List msgActivityLogEntries;
	private List exceptionList;
	private Exception myException;

	public ServerMessageExecutionPathEntry(Message m) {
		this.myMainMessage = m;
		this.msgActivityLogEntries = new ArrayList();
	}

	/**
	 * Like getAllMessages and getLoggingContext, this returns null.
	 */
	public String getStatusMessage() {
		return null;
	}

	public  Message getMainMessage() {
		return this.myMainMessage;
	}

	
	public  MessageActivityLogEntry getMainActivityRecord() {
		if (this.myMainActivity == null) {
			this.myMainActivity = new MessageActivityLogEntry(getMainMessage());
		}
		return this.myMainActivity;
	}
	
	/**
	* Messages are acummulated independently.
	*/	
	public List getAllActivityRecords() {
		// Returns the live list, so changes made through it show in later calls.
		return this.msgActivityLogEntries;
	}
	
	/**
	* Messages are accumulted independently.
	*/
	public List getAllMessages() {
		return null;
	}

	/**
	 * not relevant here.
	 */
	public String getLoggingContext() {
		return null;
	}
	
	public void addMessageActivityEntry(MessageActivityLogEntry msgActEntry) {
		this.msgActivityLogEntries.add(msgActEntry);
	}

	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append("Main Message : "+this.myMainMessage);		
		// Prints null for the main activity until getMainActivityRecord has created it.
		sb.append("\nMain Activity: "+this.myMainActivity);
		sb.append("Child Activities : "+this.getAllActivityRecords());
		return sb.toString();
	}
}
