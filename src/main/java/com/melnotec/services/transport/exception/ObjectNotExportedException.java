package com.melnotec.services.transport.exception;

/**
 * @Class ObjectNotExportedException class extends TransportException class
 */
public class ObjectNotExportedException extends TransportException {

    /**
     * @param message
     * @param t
     */
    public ObjectNotExportedException(String message, Throwable t) {
        // Subclass of TransportException, so a TransportException handler also catches it. Every
        // constructor passes its arguments unchanged to the superclass constructor of the same
        // shape and adds no state.
        super(message, t);
    }

    /**
     * @param message
     * @param arg1
     * @param t
     */
    public ObjectNotExportedException(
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
    public ObjectNotExportedException(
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
    public ObjectNotExportedException(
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
    public ObjectNotExportedException(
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
    public ObjectNotExportedException(
            String message,
            Object[] arguments,
            Throwable t) {
        // Array form, for argument counts beyond the four separate parameters.
        super(message, arguments, t);
    }

    /**
     * Constructors without a cause follow. Each matches a form above that ends in a Throwable.
     */
    public ObjectNotExportedException(String message) {
        super(message);
     
    }

    public ObjectNotExportedException(String message, Object arg1) {
        super(message, arg1);
     
    }

    public ObjectNotExportedException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
     
    }

    public ObjectNotExportedException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3) {
        super(message, arg1, arg2, arg3);
     
    }

    public ObjectNotExportedException(
            String message,
            Object arg1,
            Object arg2,
            Object arg3,
            Object arg4) {
        super(message, arg1, arg2, arg3, arg4);
     
    }

    public ObjectNotExportedException(String message, Object[] arguments) {
        super(message, arguments);
     
    }

}
