/*
 * Reports a breach of the denial-of-service protection rules, carrying a status code and a
 * description beside the message.
 */
package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * It is used to report DoS Protection facet violation.
 */
public class DenialOfServiceException extends LinkedException {
    
    private int statusCode;
    private String desc;
    private String msg;
    
    public DenialOfServiceException(String msg, int statusCode, String desc) {
        super(msg);
        this.statusCode = statusCode;
        this.desc = desc;
        // The message is kept in its own field, and getMessage returns this field directly instead
        // of calling the superclass.
        this.msg = msg;
    }
    
    public String getMessage() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return desc;
    }
}
