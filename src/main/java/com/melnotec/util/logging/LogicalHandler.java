/*
 * Connects a configured key, level, formatter name and context list to a physical handler and
 * formatter, and filters records by level before handing them on. `init` must run before `publish`
 * can output anything; until then `myPhysicalHandler` is null and records are dropped after the
 * level check.
 */
package com.melnotec.util.logging;

import java.util.List;

public class LogicalHandler {
	private String myId;
	private String myType;
	private List myContexts;
	/**
	 * Starts at the Off level (64), so only Off and User records pass `publish` until
	 * `setLoggingLevel` is called.
	 */
	protected Level myLogLevel = Level.getOffLevel();
	private PHandler myPhysicalHandler;
	private String myPHDetails;
	private String myFormatName;
	private Formatter myFormatter;
	protected LogicalHandler(String key, String type, String json, String format) {
		this(key, type, json, format,null);
	}
	protected LogicalHandler(
		String key,
		String type,
		String json,
		String format,
		List contexts) {
		myId = key;
		myType = type;
		myContexts = contexts;
		myPHDetails = json;
		myFormatName = format;
	}
	void init() throws Exception {
		myPhysicalHandler = PHandlerFactory.getHandler(myType, myPHDetails);
		myPhysicalHandler.registerReference(this);
		myFormatter = Formatter.getFormatter(myFormatName);
	}

	void cleanUp() {
		if (myPhysicalHandler != null)
			myPhysicalHandler.deRegister(this);
	}

	public void setInterestedContexts(List contexts) {
		// Only the first non-null list is kept; later calls change nothing.
		if (myContexts == null) {
			myContexts = contexts;
			// if handler.contexts are not configured then only update list
			// else just log based on that context.
		}
	}

	public void setLoggingLevel(Level level) {
		myLogLevel = level;
	}

	Level getLoggingLevel() {
		return myLogLevel;
	}

	public String getKey() {
		return myId;
	}

	public void publish(PLogRecord aRecord) {
		// before passing the record check for loggable Level.
		if (aRecord.getLevel().isLessSevere(myLogLevel)) {
			return;
		}
		if (myPhysicalHandler != null)
			myPhysicalHandler.publish(aRecord, myFormatter);
	}
	public String toString() {
		return new StringBuffer().append(myId).append(":").append(myLogLevel).toString();
	}
}
