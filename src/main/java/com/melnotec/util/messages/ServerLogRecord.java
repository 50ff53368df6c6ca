/*
 * Declares the read-only queries a server log record answers on top of LogRecord: the outcome,
 * record number, time stamp and last message, and the lists of messages, activities and events.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logger.LogRecord;

import java.util.List;

/**
 * The interface implemented by a Server log record.
 */

public interface ServerLogRecord extends LogRecord {

  public boolean isSuccess();

  public String getRecordNumber();

  public String getTimeStamp();

  public Message getLastMessage();

  public List getMessages();

  public List getMessageActivities();

  public List getNonMessageActivities();

  public List getEvents();

  public boolean hasMessages();
}
