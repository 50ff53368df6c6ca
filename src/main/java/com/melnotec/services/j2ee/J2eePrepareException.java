/*
 * Signals that preparing a module failed; each constructor hands its message and wrapped exception
 * to J2eeException, which derives the cause and combined message.
 */
package com.melnotec.services.j2ee;

/**
 * An Exception indicating failure in preparing a module.
 */
public class J2eePrepareException extends J2eeException {
    public J2eePrepareException () {
    }

    public J2eePrepareException (String message) {
        super(message);
    }

    public J2eePrepareException (String message, Exception exception) {
        super(message, exception);
    }

    public J2eePrepareException (Exception exception) {
        super(exception);
    }
}
