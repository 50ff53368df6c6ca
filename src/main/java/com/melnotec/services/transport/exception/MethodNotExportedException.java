package com.melnotec.services.transport.exception;

/**
 * @Class MethodNotExportedException class extends TransportException class
 */
public class MethodNotExportedException extends TransportException {

    /**
     * @param message
     * @param t
     */
    public MethodNotExportedException(String message, Throwable t) {
        // Subclass of TransportException, so a TransportException handler also catches it. Each
        // constructor only passes its arguments to the superclass constructor of the same shape.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public MethodNotExportedException(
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
    public MethodNotExportedException(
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
    public MethodNotExportedException(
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
    public MethodNotExportedException(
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
    public MethodNotExportedException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, for argument counts beyond the four separate parameters.
        super(message, arguments, t);
    }

    /**
     * Forms without a cause start here and mirror the forms above that take a Throwable.
     */
    public MethodNotExportedException(String message) {
        super(message);
     
    }

    public MethodNotExportedException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public MethodNotExportedException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public MethodNotExportedException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public MethodNotExportedException(String message, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public MethodNotExportedException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
