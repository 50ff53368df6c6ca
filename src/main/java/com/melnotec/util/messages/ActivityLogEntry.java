/*
 * Read-only view of one logged activity, its int type, throwable and context.
 */
package com.melnotec.util.messages;

public interface ActivityLogEntry {
    public Object getActivity();

    public int getType();
    
    public Throwable getThrowable();
    
    public String getLoggingContext(); 
}
