/*
 * Wraps one Message as an activity log entry, with an optional throwable, logging context and
 * status string. getCompleteMessage prefixes the message text with the status. Constructors
 * without a context store an empty string instead of null.
 */
package com.melnotec.util.messages;

public class MessageActivityLogEntry implements ActivityLogEntry {

	private Message myActivity;
	private Throwable myThrowable = null;
	private String myContext;
	private String statusMessage;

	public MessageActivityLogEntry(Message msg) {
		myActivity = msg;
		myContext = "";
	}
	
	public MessageActivityLogEntry(Message msg, String ctx) {
		myActivity = msg;
		myContext = ctx;
	}

	public MessageActivityLogEntry(Message msg, Throwable th) {
		myActivity = msg;
		myThrowable = th;
		myContext = "";
	}

	public MessageActivityLogEntry(Message msg, Throwable th, String ctx) {
		myActivity = msg;
		myThrowable = th;
		myContext = ctx;
	}

	public MessageActivityLogEntry(Message msg, Throwable th, String ctx, String statusMessage) {
		myActivity = msg;
		myThrowable = th;
		myContext = ctx;
		this.statusMessage = statusMessage;
	}
	
	public Object getActivity() {
		return myActivity;
	}

	public int getType() {
		return 2;
	}

	public Throwable getThrowable() {
		return myThrowable;
	}

	public String getLoggingContext() {
		return myContext;
	}
	
	/**
	 * A null status gives the bare text. The status "..." becomes "STARTING". Any other status,
	 * such as "OK", gives "OK  text", with two spaces before the text.
	 */
	public String getCompleteMessage() {
		if (statusMessage == null)
			return ((Message)getActivity()).getMessageText();
		else { 
			if("...".equals(statusMessage))
				return "STARTING  "+((Message)getActivity()).getMessageText(); 
			else
				return statusMessage+"  "+((Message)getActivity()).getMessageText();
		}

	}
	
	public String toString() {
		return myActivity.toString();
	}

}
