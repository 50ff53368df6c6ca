package com.melnotec.util.java.util;

/**
 * Represents a Exception thrown while Parsing a stream
 * 
 *  
 */
public class ParseException extends Exception {

    /**
     * Instantiates the exception object
     * 
     * @param message
     *            Message for the exceptin
     */
    public ParseException(String message) {
        super(message);
        // The message is also held in this class's own field, and toString returns it without the
        // class-name prefix Throwable would add.
        this.message = message;
    }

    /**
     * Returns only the stored message instead of the default
     * <code>toString()</code> output of <code>Throwable</code>.
     */

    public String toString() {
        return message;
    }

    /**
     * Will store the message of the exception
     */
    private String message = null;
}
