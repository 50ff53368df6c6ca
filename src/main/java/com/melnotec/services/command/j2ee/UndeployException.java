/*
 * Exception for undeploy failures that keeps the wrapped cause for later retrieval.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.util.exception.NestedException;

/**
 * Exception for undeploy failures, optionally wrapping the underlying exception.
 */
public class UndeployException extends NestedException{
	
	Exception ex = null;
	public UndeployException() {
	}

	public UndeployException(String msg) {
		super(msg);
	}
	
	public UndeployException(
		String msg,
		Exception e) {
		super(msg, e);
		ex = e;
	}

	/**
	 * Never returns null: without a stored cause it builds a fresh Exception with no message.
	 */
	public Exception getException() {
		if(ex != null)
			return ex;
		else
			return new Exception();
	}


}
