package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * This class is an exception that is used to wrap any type of exception or error
 * that may occur while starting a WebApp.
 * 
 */
public class WebAppStartException extends LinkedException 
{
    /**
     * Holds the msg passed to the constructor unchanged; getMessageString returns it as is, null
     * included.
     */
    String messageString = null;

    /**
     * Constructs a WebAppStartException with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * 
     * @param msg the detail message
     */
    public WebAppStartException(String msg)
	{
        super(msg);
        messageString = msg;
    }

    /**
     * Constructs a WebAppStartException with the specified detail message and 
	 * linking exception.
     *   
     *
     * @param msg the detail message
     * @param linkedException the exception which occured previously.
     */
    public WebAppStartException(String msg, Throwable linkedException) 
	{
        // The cause is given only to LinkedException; this class keeps only the message text.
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
