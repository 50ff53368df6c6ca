package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * This class is an exception that is used to wrap any type of exception or error
 * that may occur while stopping a WebApp.
 * 
 */
public class WebAppStopException extends LinkedException {

    /**
     * Keeps the constructor's msg as passed; getMessageString hands back that same reference.
     */
    String messageString = null;

    /**
     * Constructs a WebAppStopException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * 
     * @param msg the detail message
     */
    public WebAppStopException(String msg) {
        super(msg);
        messageString = msg;

    }

    /**
     * Constructs a WebAppStopException with the specified detail message and 
	 * linking exception.
     *   
     *
     * @param msg the detail message
     * @param linkedException the exception which occured previously.
     */
    public WebAppStopException(String msg, Throwable linkedException) {
        // The linked exception is passed up to LinkedException; only msg is recorded locally.
        super(msg, linkedException);
        messageString = msg;

    }


    /**
     * Returns the detail message this exception was created with.
     */
    public String getMessageString() {
        return messageString;
    }
}
