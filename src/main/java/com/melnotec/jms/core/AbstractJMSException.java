/*
 * Base for vendor JMS exceptions that carry a linked cause. Constructor overloads set the reason,
 * an optional error code and an optional linked exception. Each printStackTrace variant prints
 * this exception's trace and then, when present, the linked exception's trace to the same
 * destination.
 */
package com.melnotec.jms.core;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.jms.JMSException;

/**
 * JMS spec provides certain JMSException subclasses like JMSSecurityException.
 * this class can contain other exceptions that are vendor specific.
 */

abstract public class AbstractJMSException extends JMSException {

    public AbstractJMSException(String reason) {
        super(reason);
    }

    public AbstractJMSException(String reason, String errorCode) {
        super(reason, errorCode);
    }
    
    /**
     * The linked exception is attached through setLinkedException, because the JMSException
     * superclass constructor used here takes only the reason and error code.
     */
    public AbstractJMSException(String reason, String errorCode, Exception ex) {
        super(reason, errorCode);
        setLinkedException(ex);
    }
    
    public AbstractJMSException(String reason, Exception ex) {
        super(reason);
        setLinkedException(ex);
    }

    
    public void printStackTrace(){
        super.printStackTrace();
        // The linked trace is printed after this one, to the same stream, so the cause shows up
        // even when only this exception is printed.
        if (this.getLinkedException() != null) {
            this.getLinkedException().printStackTrace();
        }
    }

    
    public void printStackTrace(PrintStream ps){
        super.printStackTrace(ps);
        if (this.getLinkedException() != null) {
            this.getLinkedException().printStackTrace(ps);
        }
    }

    
    public void printStackTrace(PrintWriter pw){
        super.printStackTrace(pw);
        if (this.getLinkedException() != null) {
            this.getLinkedException().printStackTrace(pw);
        }
    }

}
