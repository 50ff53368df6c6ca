package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

public class NotAvailableException extends LinkedException {

    /**
     * Constructor that accepts a message string.
     * 
     * @param message
     */
    public NotAvailableException(String message) {
        // Only a message form exists; no cause can be passed in.
        super(message);
    }
}
