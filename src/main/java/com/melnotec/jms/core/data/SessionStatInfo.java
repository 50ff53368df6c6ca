/*
 * Holds the statistics flags of one session: a synchronized list of ProducerStatInfo and one of
 * ConsumerStatInfo, both created empty in the constructor together with the session ID.
 * ConnectionStatInfo keeps these objects in its session list. Consumer entries can be checked and
 * removed either as objects or by consumer ID. The ID-based methods scan the list under its lock.
 */
package com.melnotec.jms.core.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SessionStatInfo implements Serializable {
	
	private String sessionID = null;
	private List producerStatInfoList = null;
	private List consumerStatInfoList = null; 

	public SessionStatInfo(String sessionID) {
		this.sessionID = sessionID;
		producerStatInfoList = Collections.synchronizedList(new LinkedList());
		consumerStatInfoList = Collections.synchronizedList(new LinkedList());

	}
	
	public String getSessionID() {
		return sessionID;
	}

	public List getProducerStatInfo() {
		return producerStatInfoList;
	}

	public List getConsumerStatInfo() {
		return consumerStatInfoList;
	}

	public void addProducerStatInfo(ProducerStatInfo psinfo) {
		producerStatInfoList.add(psinfo);
	}

	public void removeProducerStatInfo(ProducerStatInfo psinfo) {
		producerStatInfoList.remove(psinfo);
	}
	
	public void addConsumerStatInfo(ConsumerStatInfo csinfo) {
		consumerStatInfoList.add(csinfo);
	}

	public void removeConsumerStatInfo(ConsumerStatInfo csinfo) {
		consumerStatInfoList.remove(csinfo);
	}
	
	/**
	 * Removes every entry with a matching ID through the iterator, so duplicates all go. An entry
	 * with a null ID throws NullPointerException.
	 */
	public void removeConsumerStatInfo(String cID) {
		ConsumerStatInfo csinfo = null;
		synchronized (consumerStatInfoList) {
			Iterator itr = consumerStatInfoList.iterator();
			while (itr.hasNext()) {
				csinfo = (ConsumerStatInfo) itr.next();
				if (csinfo.getConsumerID().equals(cID))
					itr.remove();
			}
		}
	}

	public void removeAllConsumerStatInfo() {
		consumerStatInfoList.clear();
	}
	
	public void removeAllProducerStatInfo() {
		producerStatInfoList.clear();
	}

	public boolean contains(ProducerStatInfo psinfo) {
		return producerStatInfoList.contains(psinfo);
	}
	
	public boolean contains(ConsumerStatInfo csinfo) {
		return consumerStatInfoList.contains(csinfo);
	}
	
	/**
	 * Stops at the first match. Returns false for an empty list or an unknown ID.
	 */
	public boolean contains(String cID) {
		boolean contains = false;
		synchronized (consumerStatInfoList) {
			Iterator itr = consumerStatInfoList.iterator();
			while (itr.hasNext()) {
				ConsumerStatInfo csinfo = (ConsumerStatInfo) itr.next();
				if (csinfo.getConsumerID().equals(cID)) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}
	
	public String toString() {
		return new StringBuffer().append(consumerStatInfoList.toString()).append(producerStatInfoList.toString())
				.toString();
	}
	
	/**
	 * Compares the producer and consumer lists in order but not the session ID, so two sessions
	 * with the same flags match.
	 */
	public boolean equals(SessionStatInfo sinfo) {
		if(getProducerStatInfo().equals(sinfo.getProducerStatInfo()) && 
				getConsumerStatInfo().equals(sinfo.getConsumerStatInfo()))
			return true;
		else
			return false;
	}
	
	/**
	 * True only when both lists are empty, as after removeAllConsumerStatInfo and
	 * removeAllProducerStatInfo.
	 */
	public boolean isEmpty() {
		if(consumerStatInfoList.size() == 0 && producerStatInfoList.size() == 0)
			return true;
		else
			return false;
	}
}
