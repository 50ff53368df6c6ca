package com.melnotec.util.messages;

import java.text.DateFormat;
import java.util.Date;

/**
* This is a request context that lives for and only for a request.
*/
public class RequestSniffingContext {
	
	/**
	* This context is specifc to A request specified by (1) a URI (2) a clientId, typically a sessionID
	*/
	String context;
	String URI;
	String clientID;
	String threadID;
	/**
	* A unique request id (may be tied to timestamp)
	*/
	String uniqueRequestID;
	
	/**
	 * Last issued request ID. It is read and written only under the class lock in
	 * generateUniqueRequestID.
	 */
	private static long lastUniqueID = 0;

	String currentTime; //formatted time
	
	private static DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	
	public RequestSniffingContext(String context, String URI, String clientID) {		
		this.context = context;
		this.URI = URI;
		this.clientID = clientID; 
		this.uniqueRequestID = generateUniqueRequestID();
		synchronized (formatter) {
			this.currentTime = formatter.format(new Date(System.currentTimeMillis()));
		}
		// The thread name, not a numeric thread id.
		this.threadID = Thread.currentThread().getName();		
	}
	
	
	/**
	 * IDs strictly increase across all instances. Two requests in the same millisecond 1000 get
	 * 1000 and 1001, so IDs may run ahead of the clock.
	 */
	private String generateUniqueRequestID() {
		long requestID = 0;
		synchronized(RequestSniffingContext.class) {
		 requestID = System.currentTimeMillis();
		 if (lastUniqueID >= requestID) {
		 	requestID = lastUniqueID+1;
		 }
		 lastUniqueID = requestID;
		}
		return String.valueOf(requestID);
	}
	
	public String toFormattedString() {
		StringBuffer buff = new StringBuffer();
		return buff.toString();
	}
	
	public String getContext() {
		return this.context;
	}
	
	public String getURI() {
		return this.URI;
	}
	
	public String getClientID() {
		return this.clientID;
	}
	
	public String getThreadID() {
		return this.threadID;
	}

	public String getUniqueRequestID() {
		return this.uniqueRequestID;
	}	
	
	public String getCurrentTime() {
		return this.currentTime;
	}

}
