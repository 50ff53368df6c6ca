/*
 * Adapts an execution path trace into a server log record, answering each query by reading the
 * trace's message and non-message histories. The main message, the message list and the event list
 * are each built on first call and cached in fields, so later changes to the trace do not show in
 * them. The success flag is fixed at construction.
 */
package com.melnotec.util.messages;

import java.util.ArrayList;
import java.util.List;

class PLogRecordImpl implements ServerLogRecord {

  ExecutionPathTrace epTrace;
  boolean isActionSuccess;
  private Message myMainMessage;
  private List myEvents;
  private List myMessages;
  private List myMessageActivities;


  public PLogRecordImpl (ExecutionPathTrace epTrace, boolean success) {
    this.epTrace = epTrace;
    this.isActionSuccess = success;
  }

  public String getTimeStamp() {
    return String.valueOf(this.epTrace.getTimeStamp());
  }

  /**
   * Takes the main message from the last entry of the message history; a null last entry leaves
   * the field null, so the lookup runs again on the next call.
   */
  public Message getMainMessage() {
    if (myMainMessage == null) {
      // the main message would be the last message.
      MessageExecutionPathEntryIntf mEntry = (MessageExecutionPathEntryIntf)
        epTrace.getMessageLogHistory().getLast();
      if (mEntry != null) {
        this.myMainMessage = mEntry.getMainMessage();
      }
    }
    return this.myMainMessage;
  }

  /**
   * Each message activity is cast to MessageActivityLogEntry and its activity is added, so the
   * list keeps the history's order.
   */
  public List getMessages() {
    if (myMessages == null) {
      List messageActivities = getMessageActivities();
      myMessages = new ArrayList (messageActivities.size());
      //prep the messages
      for (int i=0; i < messageActivities.size(); i++){
        MessageActivityLogEntry me = (MessageActivityLogEntry)
          messageActivities.get(i);
        myMessages.add(me.getActivity());
      }
    }
    return this.myMessages;
  }

  public List getEvents() {
    if (myEvents == null) {
      List nonMessageEntries = this.epTrace.getNonMessageLogHistory();
      // Filters the non-message history down to entries whose type is TYPE_EVENT, keeping their
      // order.
      myEvents = new ArrayList(5);
      for (int i=0; i < nonMessageEntries.size(); i++) {
        ActivityLogEntry ale = (ActivityLogEntry)nonMessageEntries.get(i);
        // type 1 marks an event entry
        if (ale.getType() == ExecutionPathEntry.TYPE_EVENT) {
          myEvents.add(ale);
        }
      }
    }
    return this.myEvents;
  }

  public boolean isSuccess() {
    return this.isActionSuccess;
  }

  public String getRecordNumber() {
    return String.valueOf(this.epTrace.getNumber());
  }

  public List getMessageActivities() {
    return this.epTrace.getMessageLogHistory();
  }

  public List getNonMessageActivities() {
    return this.epTrace.getNonMessageLogHistory();
  }

  public boolean hasMessages() {
    return ((this.epTrace.getMessageLogHistory() != null) &&
        (!this.epTrace.getMessageLogHistory().isEmpty()));
  }
  
  public boolean isActionSuccess() {
  	return false;
  }
  
  /**
   * Reads the cached field rather than calling getMainMessage, so it prints NULL until
   * getMainMessage has found a message.
   */
  public String toString() {
  	StringBuffer buff = new StringBuffer();
  	String mainMessageStr = 
  		(this.myMainMessage == null ? "NULL" : this.myMainMessage.toDetails());
  	buff.append("Main Message:"+mainMessageStr);
  	return buff.toString();
  }
  
  public Message getLastMessage () {
  	return getMainMessage();
  }
}
