/*
 * Groups the statistics flags of one connection: a list of SessionStatInfo and a list of
 * ConnConsumerStatInfo. Both are synchronized linked lists made in the constructor. The getters
 * hand out the live lists, so callers share this state.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConnectionStatInfo implements Serializable {

	List sessionStatInfoList = null;
	List connConsumerStatInfoList = null;

	public ConnectionStatInfo() {
		sessionStatInfoList = Collections.synchronizedList(new LinkedList());
		connConsumerStatInfoList = Collections.synchronizedList(new LinkedList());
	}

	public List getSessionStatInfo() {
		return sessionStatInfoList;
	}

	public List getConnConsumerStatInfo() {
		return connConsumerStatInfoList;
	}

	public void addSessionStatInfo(SessionStatInfo sinfo) {
		sessionStatInfoList.add(sinfo);
	}
	
	public void removeSessionStatInfo(SessionStatInfo sinfo) {
		sessionStatInfoList.remove(sinfo);
	}

	public void addConnConsumerStatInfo(ConnConsumerStatInfo ccinfo) {
		connConsumerStatInfoList.add(ccinfo);
	}

	public void removeConnConsumerStatInfo(ConnConsumerStatInfo ccinfo) {
		connConsumerStatInfoList.remove(ccinfo);
	}
	
	/**
	 * Removes every entry whose consumer ID matches, not just the first. It removes through the
	 * iterator so the list is not changed under its own iteration, and the lock keeps other
	 * threads out meanwhile.
	 */
	public void removeConnConsumerStatInfo(String connConsumerID) {
		ConnConsumerStatInfo ccinfo = null;
		synchronized (connConsumerStatInfoList) {
			Iterator itr = connConsumerStatInfoList.iterator();
			while (itr.hasNext()) {
				ccinfo = (ConnConsumerStatInfo) itr.next();
				if (ccinfo.getConnConsumerID().equals(connConsumerID))
					itr.remove();
			}
		}
	}

	public void removeAllSessionStatInfo() {
		sessionStatInfoList.clear();
	}

	public void removeAllConnConsumerStatInfo() {
		connConsumerStatInfoList.clear();
	}
	
	public String toString() {
		return new StringBuffer().append(sessionStatInfoList.toString()).append(connConsumerStatInfoList.toString())
				.toString();
	}
	
	/**
	 * Compares both lists element by element, in order, with List.equals. A null argument throws
	 * NullPointerException.
	 */
	public boolean equals(ConnectionStatInfo info) {
		if(getSessionStatInfo().equals(info.getSessionStatInfo()) && 
				getConnConsumerStatInfo().equals(info.getConnConsumerStatInfo()))
			return true;
		else
			return false;
	}
}
