package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * This class is an exception that is used to wrap any type of exception or error
 * that may occur during WebApp undeployment.
 * 
 */
public class WebAppUnDeploymentException extends LinkedException 
{
    /**
     * Holds the raw msg from the constructor, independent of what the superclass derives from it.
     */
    String messageString = null;

    /**
     * Constructs a WebAppUnDeploymentException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * 
     * @param msg the detail message
     */
    public WebAppUnDeploymentException(String msg)
	{
        super(msg);
        messageString = msg;
    }

    /**
     * Constructs a WebAppUnDeploymentException with the specified detail message and 
	 * linking exception.
     *   
     *
     * @param msg the detail message
     * @param linkedException the exception which occured previously.
     */
    public WebAppUnDeploymentException(String msg, Throwable linkedException) 
	{
        // The cause is forwarded only to the superclass; messageString keeps msg alone.
        super(msg, linkedException);
        messageString = msg;
    }


    /**
     * Returns the detail message this exception was created with.
     */
    public String getMessageString() 
	{
        return messageString;
    }
}
