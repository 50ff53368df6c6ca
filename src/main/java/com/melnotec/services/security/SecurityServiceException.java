/*
 * Exception for the security service that also keeps its message in messageString and its cause in
 * nestedException, besides passing them to LinkedException.
 */
package com.melnotec.services.security;

import com.melnotec.util.exception.LinkedException;

/**
 * This exception is thrown by all of Security Service and its constituents.
 *
 **/

public class SecurityServiceException extends LinkedException {
    Throwable nestedException;
	/**
	 * Set only by the message-only and message-with-Throwable constructors; the detail-object
	 * constructors leave it null.
	 */
	String messageString = null;


    public SecurityServiceException(String line){
        super(line);
		this.messageString = line;
    }

    public SecurityServiceException(String line, Throwable t){
        super(line, t);
		this.messageString = line;
        this.nestedException = t;
    }

	/**
	 * This constructor sets neither messageString nor nestedException.
	 */
	public SecurityServiceException(String line, Object detail){
		super(line, detail);
	}

	public SecurityServiceException(String line, Object detail, Throwable tbl){
		super(line, detail, tbl);
        this.nestedException = tbl;
	}

    public SecurityServiceException(String line, Object detail, Object detail2, Throwable t){
        super(line, detail, detail2, t);
        this.nestedException = t;
    }

	public String getMessageString(){
		return this.messageString;
	}
}
