package com.melnotec.services.j2ee;

import com.melnotec.util.exception.LinkedException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception signifies failure of operation either on an application server or on a cluster
 * or on a node in the cluster, etc.
 */
public class J2eeException extends Exception {
    /**
     * This holds a reference to the java.lang.Exception instance that caused this
     * to be thrown. This variable will be null if this has been constructed as
     * an empty constructor or has been constructed without any Exception that
     * initiated this to be thrown.
     */
    protected Exception ex=null;

    /**
     * This holds a reference to the java.lang.Throwable instance that caused this
     * to be thrown. This variable will be null if this has been constructed as
     * an empty constructor or has been constructed without any Exception that
     * initiated this to be thrown.
     */
    protected Throwable cause=null;

    /**
     * The concatenated message of this exception and the messages of the wrapped exception.
     */
    protected String allMessages;

    /**
     * Constructor for the J2eeException. This is used to construct just the J2eeException
     * without any root cause. The getException method then returns
     * this reference as a representative of the exception.
     */
    public  J2eeException()
    {}

    /**
     * Constructor for the J2eeException. This is used to construct just the J2eeException
     * with a specific message. The getException method then returns
     * this reference as a representative of the exception.
     *
     * @param message  additional information on this exception.
     */
    public J2eeException(String message) {
        super(message);
    }

    /**
     * This is the constructor for the J2eeException. This constructor gets an
     * additional java.lang.Exception. The getException method then
     * returns the java.lang.Exception instance.
     *
     * @param message  additional information on this exception
     * @param exception  java.lang.Exception that caused this J2eeException to be thrown
     */
    public J2eeException(String message, Exception exception) {
        super(message);
        setException(exception);
    }

    /**
     * This is the constructor for the J2eeException. This constructor gets an
     * java.lang.Exception. The getException method then
     * returns the java.lang.Exception instance.
     *
     * @param exception  java.lang.Exception that caused this J2eeException to be thrown
     */
    public J2eeException(Exception exception) {
        setException(exception);
    }

    /**
     * This returns the exception that initiated the throw of this J2eeException.
     *
     * @return  the other java.lang.Exception that caused this to be thrown
     */
    public Exception getException() {

        // Never returns null. Without a wrapped exception the result is this exception itself.
        if (this.ex != null)
            return this.ex;
        else
            return (Exception)this;
    }

    /**
     * Records the wrapped exception and works out the cause. Example: if A wraps a J2eeException B
     * and B wraps an IOException, B's cause is the IOException, so A's cause is that IOException
     * as well. A null argument leaves both ex and cause null.
     */
    public void setException(Exception e) {
    	this.ex = e;
    	if (this.ex instanceof LinkedException) {
    		this.cause =((LinkedException) this.ex).getCause();
    		// If the cause is null, then set the cause to this LinkedException 
    		if (cause == null)
    			this.cause = e;    		
    	}else if (this.ex instanceof J2eeException) {
    		this.cause =((J2eeException) this.ex).getCause();
    		// If the cause is null, then set the cause to this J2eeException 
    		if (cause == null)
    			this.cause = e;    		
    		
    	}else {
    		// If not a linked exception set cause to the regular exception
    		this.cause = e;
    	}
    	// Determine all messages here instead of in printStackTrace
    	this.allMessages = getMessages();
    }
    
    /**
     * Returns this class's own field, so a cause set through Throwable.initCause is not reported
     * here.
     */
    public Throwable getCause() {
    	return cause;
    }
    
    public void printStackTrace() {
		printStackTrace(System.err);    	
    }

    public void printStackTrace (PrintWriter ps) {
    	if (this.allMessages != null) {
    		ps.println(this.allMessages);
    		// println("\n") writes two line breaks, which leaves a blank line between the messages
    		// and the trace.
    		ps.println("\n");
    	}
    	
    	//    if there is a cause, print stack trace of the cause
		if (this.cause != null)
			cause.printStackTrace(ps);
		else 
	    	super.printStackTrace(ps);    	
    }

    public void printStackTrace (PrintStream ps) {
    	if (this.allMessages != null) {
    		ps.println(this.allMessages);
    		ps.println("\n");
    	}
    	
    	//    if there is a cause, print stack trace of the cause
		if (this.cause != null)
			cause.printStackTrace(ps);
		else 
	    	super.printStackTrace(ps);    	
    }
    
    /**
     * Example: message "deploy failed" wrapping an IOException("disk full") gives "deploy
     * failed\n\t->disk full". When the wrapped message is null, the result ends in a bare
     * "\n\t->".
     */
    public String getMessages() {
        StringBuffer buf = new StringBuffer();
        String str = super.getMessage();
        if (str != null) {
            buf.append(str);
        } else {
            buf.append("Operation failure:");
        }

        if (this.ex != null) {
            String[] msgs =  null;

            // Only a LinkedException adds one line per chained message. Any other wrapped
            // exception, including a J2eeException, adds only its own getMessage.
            if (this.ex instanceof com.melnotec.util.exception.LinkedException)
                msgs = ((com.melnotec.util.exception.LinkedException)this.ex).getMessages();

            if (msgs != null) {
                for (int i = 0; i < msgs.length; i++) {
                    buf.append("\n\t->");
                    buf.append(msgs[i]);
                }
            }
            else {
                String exMsg = ex.getMessage();
                buf.append("\n\t->");
                if (exMsg != null)
                    buf.append(exMsg);
            }
        }
    	return buf.toString();
    }    
        
    public void printMainStackTrace() {
    	super.printStackTrace();
    }
}
