/*
 * Collects the entries pushed during one traced execution path, keeping message entries and all
 * other entries in two separate lists that are created on first use. Each instance takes the next
 * number from a class-wide counter and records its creation time. The public add routes each entry
 * by its runtime class, and message entries also have resolveDisplayProps called right after
 * insertion.
 */
package com.melnotec.util.messages;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

public class ExecutionPathTrace {
    private LinkedList nonMessageLogHistory;
    private LinkedList messageLogHistory;
    private long timeStamp;
    private static DateFormat formatter = DateFormat.getDateTimeInstance();
    static final int INITIAL_RECORD_NUMBER = 100;
    /**
     * Shared by all instances and incremented under the class lock in the constructor, so
     * concurrent traces get distinct numbers; 100 becomes 101 for the first trace.
     */
    static int recordNo = INITIAL_RECORD_NUMBER; //first log record is 101

    int rec_no;
    private boolean isEmpty = true;

	private static PLogger logger = PLogger.getLogger(ExecutionPathEntry.class.getName());

    public ExecutionPathTrace() {
		isEmpty = true;
		timeStamp = System.currentTimeMillis();
		synchronized (ExecutionPathTrace.class) {
			recordNo++;
			rec_no = recordNo;
		}
    }
    
    public boolean isEmpty() {
    	return isEmpty;   
    }

    private void add(MessageExecutionPathEntry ee) {
		if (messageLogHistory == null) {
			messageLogHistory = new LinkedList();
	    }

		messageLogHistory.add(ee);
		// The entry is already in the list, so a failure here is only logged and the entry is
		// kept.
		try {
			ee.resolveDisplayProps();
		} catch (Exception e) {
			logger.logThrowable(e);
		}
    }

    private void add(NonMessageExecutionPathEntry ee) {
		if (nonMessageLogHistory == null) {
			nonMessageLogHistory = new LinkedList();
    	}

    	nonMessageLogHistory.add(ee);
    }

    public void add(ExecutionPathEntry e) {
		isEmpty = false;
		// Anything that is not a MessageExecutionPathEntry is cast to
		// NonMessageExecutionPathEntry, so any other subclass throws ClassCastException; isEmpty
		// is already false by then.
		if (e instanceof MessageExecutionPathEntry) {
			add((MessageExecutionPathEntry) e);
		} else {
			add((NonMessageExecutionPathEntry) e);
		}
    }

    /**
     * Before any entry of its kind has been added, this getter and getNonMessageLogHistory return
     * a new empty list on each call without storing it, so adding to that list does not reach the
     * trace.
     */
    public LinkedList getMessageLogHistory() {
		if (messageLogHistory == null) {
			return new LinkedList();
		}

		return messageLogHistory;
    }

    public List getNonMessageLogHistory() {
		if (nonMessageLogHistory == null) {
			return new LinkedList();
		}

		return nonMessageLogHistory;
    }

    public long getTimeStamp() {
		return timeStamp;
    }

    public int getNumber() {
		return rec_no;
    }
    
    public String toString() {
    	if (this == null) return "EPTrace is NULL";
    	
    	StringBuffer buff = new StringBuffer();

    	buff.append("isEmpty: ").append(isEmpty());
		
	    return buff.toString();
    }				
}
