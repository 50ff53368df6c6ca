/*
 * Base for entries recorded in an execution path trace: an int type taken from the TYPE_
 * constants, plus an optional throwable and status. The constructors are package-private, so
 * subclasses live in this package. The logging context is not a constructor argument and is
 * attached afterwards through setLoggingContext.
 */
package com.melnotec.util.messages;

public abstract class ExecutionPathEntry {
    public static final int TYPE_DEBUG = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_STATUS_MESSAGE = 3;
    public static final int TYPE_THROWABLE = 4;

    protected int type;
	protected String loggingContext;
    protected Throwable throwable = null;
    protected String status;

    ExecutionPathEntry(int type, Throwable t) {
		this.type = type;
		throwable = t;
    }

    ExecutionPathEntry(int type, Throwable t, String status) {
		this.status = status;
		this.type = type;
		this.throwable = t;
    }

    public int getType() {
  		return type;
    }

    public Throwable getThrowable() {
  		return throwable;
    }
    
    public void setLoggingContext(String aLoggingContext) {
    	loggingContext = aLoggingContext;	
    }

    public String getLoggingContext() {
    	return loggingContext;
    }
}
