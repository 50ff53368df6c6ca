/*
 * Serves server log records whose data is shared per record number through a static weak map. The
 * factory looks the number up: the first call stores a new data object built from its arguments,
 * and later calls for the same number wrap the stored data and ignore their other arguments. Each
 * call returns a new wrapper, but wrappers for one number share one data object and its lists.
 */
package com.melnotec.util.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

class ServerLogRecordImpl implements ServerLogRecord {
	String rec_no;
	ServerLogRecordData myData;

	List myMessages;

	/**
	 * Keys are held weakly, so an entry can be dropped once the key string object stored with it
	 * is no longer strongly reachable; the next call for that number then builds fresh data.
	 */
	private static WeakHashMap serverLogRepository = new WeakHashMap();
	/**
	 * Leaves myData null, and every accessor except getRecordNumber dereferences it.
	 */
	protected ServerLogRecordImpl() {
	}

	private ServerLogRecordImpl(
		String recordNumber,
		String time_stamp,
		String isSuccess,
		Message lastMessage,
		List activityEventList,
		List messageActivityList) {

		this.rec_no = recordNumber;
		this.myData =
			new ServerLogRecordData(
				time_stamp,
				isSuccess,
				lastMessage,
				activityEventList,
				messageActivityList);
	}

	private ServerLogRecordImpl(String recordNumber, ServerLogRecordData data) {
		this.rec_no = recordNumber;
		this.myData = data;
	}

	public static ServerLogRecordImpl getServerLogRecord(
		String recordNumber,
		String time_stamp,
		String isSuccess,
		Message lastMessage,
		List activityEventList,
		List messageActivityList) {

		ServerLogRecordImpl reco = null;
		ServerLogRecordData rdata =
			(ServerLogRecordData) serverLogRepository.get(recordNumber);
		if (rdata == null) {
			reco =
				new ServerLogRecordImpl(
					recordNumber,
					time_stamp,
					isSuccess,
					lastMessage,
					activityEventList,
					messageActivityList);
			serverLogRepository.put(recordNumber, reco.myData);
		} else {
			reco = new ServerLogRecordImpl(recordNumber, rdata);
		}
		return reco;
	}
	public String getRecordNumber() {
		return this.rec_no;
	}

	public boolean isSuccess() {
		// True only when the stored string equals Success in any letter case, for example SUCCESS
		// or success.
		return this.myData.isSuccess.equalsIgnoreCase("Success");
	}

	public String getTimeStamp() {
		return this.myData.time_stamp;
	}

	public Message getLastMessage() {
		return this.myData.lastMessage;
	}

	/**
	 * Built once per wrapper from the shared message activities by taking each entry's main
	 * message, so two wrappers for one number hold separate lists.
	 */
	public List getMessages() {
		if (myMessages == null) {
			List messageActivities = getMessageActivities();
			myMessages = new ArrayList(messageActivities.size());
			//prep the messages
			for (int i = 0; i < messageActivities.size(); i++) {
				MessageExecutionPathEntryIntf me =
					(MessageExecutionPathEntryIntf) messageActivities.get(i);
				myMessages.add(me.getMainMessage());
			}
		}
		return this.myMessages;
	}

	public List getMessageActivities() {
		return this.myData.msgExecPathEntryList;
	}

	public List getNonMessageActivities() {
		return this.myData.nonMsgExecPathEntryList;
	}

	public List getEvents() {
		return this.myData.eventList;
	}

	public boolean hasMessages() {
		return (!this.myData.msgExecPathEntryList.isEmpty());
	}

	public static class ServerLogRecordData {

		private String time_stamp;
		private Message lastMessage;
		/**
		 * The lists are copies made at construction; the event list stays empty unless a caller
		 * adds to the list that getEvents returns.
		 */
		private List msgExecPathEntryList = new ArrayList();
		private List eventList = new ArrayList();
		private List nonMsgExecPathEntryList = new ArrayList();

		private String isSuccess;
		ServerLogRecordData(
			String timestamp,
			String isSuccess,
			Message lastMessage,
			List activityEventList,
			List messageActivityEventList) {
			this.time_stamp = timestamp;
			this.isSuccess = isSuccess;
			this.lastMessage = lastMessage;

			this.msgExecPathEntryList.addAll(messageActivityEventList);
			// The activity event argument fills the non-message list, not eventList.
			this.nonMsgExecPathEntryList.addAll(activityEventList);

		}
		public String toString() {
			StringBuffer finalStr = new StringBuffer();
			finalStr.append("time_Stamp:" + time_stamp);
			finalStr.append("\nResult: " + isSuccess);
			finalStr.append("\nLastMEssage: " + lastMessage);
			finalStr.append("\nevent List: " + eventList);
			if (msgExecPathEntryList != null) {
				finalStr.append(
					"\n^^^MessageActivity List:" + msgExecPathEntryList);
			}
			return finalStr.toString();
		}
	}
}
