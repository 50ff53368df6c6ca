package com.melnotec.services.transport.exception;

import com.melnotec.util.exception.LinkedException;

/**
 * NotAvailableException class will be thrown whenever the service 
 * requested is not available.This can also be used to throw the exception 
 * from other service whenever an dependent service is not available.
 */
public class NotAvailableException extends LinkedException {

    /**
     * @param message
     * @param t
     */
    public NotAvailableException(String message, Throwable t) {
        // Extends LinkedException directly, not TransportException, so a catch for
        // TransportException does not receive it. Constructors pass their arguments unchanged to
        // LinkedException.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public NotAvailableException(
            String message,
            Object arg1,
            Throwable t) {
        super(message, arg1, t);
    }

    /**
     * @param message
     * @param arg1
     * @param arg2
     * @param t
     */
    public NotAvailableException(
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
    public NotAvailableException(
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
    public NotAvailableException(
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
    public NotAvailableException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, for more than four arguments.
        super(message, arguments, t);
    }

    /**
     * @return LinkedException
     */
    public LinkedException getLastLinkedException() {
        // Only returns what LinkedException gives and adds no behaviour of its own.
        return super.getLastLinkedException();
    }

    /**
     * Forms without a cause start here. They mirror the forms above that take a Throwable.
     */
    public NotAvailableException(String message) {
        super(message);
     
    }

    public NotAvailableException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public NotAvailableException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public NotAvailableException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public NotAvailableException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public NotAvailableException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
