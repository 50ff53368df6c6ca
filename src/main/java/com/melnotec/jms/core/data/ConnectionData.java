/*
 * Describes one client connection: its client ID, a type string, a listener flag, and two lists,
 * one of SessionData and one of ConnectionConsumerData. Entries are added and removed through the
 * equals of those element types, which compares IDs. Lookups by ID are linear scans that hold the
 * list's lock. Setters wrap a passed list in Collections.synchronizedList, while the constructor
 * stores the lists as given. Both lists must be non-null before any add, remove, lookup or
 * toString.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConnectionData implements Serializable {

	private String clientID = null;
	private boolean hasMsgListener = false;
	private List sessionDataList = null;
	private List connectionConsumerDataList = null;
	private String type = null;

	public ConnectionData(String clientId, String type, List sessionDataList, List connConsumerDataList) {
		this.clientID = clientId;
		this.sessionDataList  = sessionDataList;
		this.connectionConsumerDataList = connConsumerDataList;
		this.type = type;
	}


	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setHasMsgListener(boolean hasMsgListener) {
		this.hasMsgListener = hasMsgListener;
	}

	public void setSessionDataList(List sessionDataList) {
		// The wrapper shares the backing list, so changes made through the caller's own reference
		// bypass its lock.
		this.sessionDataList = Collections.synchronizedList(sessionDataList);
	}
	
	public void addSessionData(SessionData sessionData) {
		sessionDataList.add(sessionData);
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	public void removeSessionData(SessionData sessionData) {
		sessionDataList.remove(sessionData);
	}

	public void setConnectionConsumerDataList(List connectionConsumerDataList) {
		this.connectionConsumerDataList = Collections.synchronizedList(connectionConsumerDataList);
	}

	public void addConnectionConsumerData(ConnectionConsumerData connectionConsumerData) {
		connectionConsumerDataList.add(connectionConsumerData);
	}
	
	public void removeConnectionConsumerData(ConnectionConsumerData connectionConsumerData) {
		connectionConsumerDataList.remove(connectionConsumerData);
	}

	public String getClientID() {
		return clientID;
	}

	public boolean isMsgListenerSet() {
		return hasMsgListener;
	}

	public List getSessionDataList() {
		return sessionDataList;
	}

	public List getConnectionConsumerDataList() {
		return connectionConsumerDataList;
	}
	
	public ConnectionConsumerData getConnectionConsumerData(String connConsumerId) {
		ConnectionConsumerData cCdata = null;
		// Iterating over a synchronized list is not atomic by itself, so the scan locks the list
		// object. With the wrapper from the setter, that is the same lock its add and remove use.
		synchronized(connectionConsumerDataList) {
			Iterator itr = connectionConsumerDataList.iterator();
			while(itr.hasNext()) {
				cCdata = (ConnectionConsumerData)itr.next(); 
				// The first match wins. Returns null when the list is empty or no entry has the
				// ID; a null connConsumerId simply matches nothing.
				if(cCdata.getConnectionConsumerID().equals(connConsumerId))
					return cCdata;
			}
		}
		return null;
	}

	public SessionData getSessionData(String sessionID) {
		SessionData sessionData = null;		
		synchronized(sessionDataList) {
			Iterator itr = sessionDataList.iterator();
			while(itr.hasNext()) {
				sessionData = (SessionData)itr.next(); 
				if(sessionData.getSessionID().equals(sessionID))
					return sessionData;
			}
		}
		return null;
	}

	/**
	 * Connections match on client ID only, and hashCode uses the same field to stay consistent.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ConnectionData))
			return false;
		if (clientID.equals(((ConnectionData) obj).getClientID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return clientID.hashCode();
	}

	public String toString() {
		return new StringBuffer().append("{").append(clientID).append(",").append(hasMsgListener).append(",").append(
				sessionDataList.toString()).append(",").append(connectionConsumerDataList.toString()).append("}")
				.toString();
	}
}
