package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 * Indicates a URL was malformed.
 * 
 */
public class MalformedURLException extends LinkedException {

	/**
	 * Holds its own copy of the message. getMessageString returns exactly the constructor string,
	 * whatever the inherited getMessage reports.
	 */
	String messageString = null ; 

	/**
	 * Constructor that accepts a message string.
	 * 
	 * @param message
	 */
	public MalformedURLException(String message) {
		super(message);
		this.messageString = message ; 
	}
	
	/**
     * Constructor that accepts a message string and a nested exception. 
     *
     * @param s
     * @param t
     */
    public MalformedURLException(String s, Throwable t) {
        super(s, t);
        this.messageString = s ; 
    } 
    
    public String getMessageString() {
        return this.messageString ;
    }
}
