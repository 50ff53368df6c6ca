package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * This class is an exception that is used to wrap any type of exception or error
 * that may occur during WebApp deployment.
 * 
 */
public class WebAppDeploymentException extends LinkedException {

    /**
     * Holds the raw msg given to the constructor, separate from the superclass's own message
     * handling; it is null only when null was passed.
     */
    String messageString = null;

    /**
     * Constructs a WebAppDeploymentException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * 
     * @param msg the detail message
     */
    public WebAppDeploymentException(String msg) {
        super(msg);
        messageString = msg;

    }

    /**
     * Constructs a WebAppDeploymentException with the specified detail message and linking exception.
     *   
     *
     * @param msg the detail message
     * @param linkedException the exception which occured previously.
     */
    public WebAppDeploymentException(String msg, Throwable linkedException) {
        // The linked cause is handed only to the superclass; messageString still holds just msg.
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
