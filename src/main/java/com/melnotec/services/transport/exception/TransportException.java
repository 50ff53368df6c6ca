package com.melnotec.services.transport.exception;

import com.melnotec.util.exception.LinkedException;

/**
 * @Class TransportException class extends LinkedException
 * 
 *
 */
public class TransportException extends LinkedException {

    /**
     * @param message
     * @param t
     */
    public TransportException(String message, Throwable t) {
        // Root of the transport exceptions shown here, apart from NotAvailableException. It
        // extends LinkedException and only passes its arguments through. Subclass constructors
        // call these signatures directly, so changing one breaks every subclass that uses it.
        super(message, t);
  
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public TransportException(String message, Object arg1, Throwable t) {
        super(message, arg1, t);
  
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param t
     */
    public TransportException(
            String message,
            Object arg1,
            Object arg2,
            Throwable t) {
        super(message, arg1, arg2, t);
  
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param arg3
     * @param t
     */
    public TransportException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Throwable t) {
        super(message, arg1, arg2, arg3, t);
  
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param t
     */
    public TransportException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Object arg4,
            Throwable t) {
        super(message, arg1, arg2, arg3, arg4, t);
  
    }

    /**
     * @param message
     * @param arguments
     * @param t
     */
    public TransportException(String message, Object[] arguments, Throwable t) {
        // Array form, for more arguments than the four fixed-arity forms allow.
        super(message, arguments, t);
  
    }

    /**
     * Forms without a cause start here, each matching a form above that takes a Throwable.
     */
    public TransportException(String message) {
        super(message);
     
    }

    public TransportException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public TransportException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public TransportException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public TransportException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public TransportException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
