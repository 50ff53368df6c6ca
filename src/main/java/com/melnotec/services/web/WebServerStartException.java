/*
 * Carries a start-failure message, optionally with a cause, through LinkedException, and keeps its
 * own copy of the message for getMessageString.
 */
package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

public class WebServerStartException extends LinkedException {
    String messageString = null;

	public WebServerStartException(String messageString) {
		super(messageString);
		this.messageString = messageString;
	}

	public WebServerStartException(String messageString, Throwable cause) {
		super(messageString, cause);
		this.messageString = messageString;
	}


	public String getMessageString(){
		return this.messageString;
	}
}
