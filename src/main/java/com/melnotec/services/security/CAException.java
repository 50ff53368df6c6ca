package com.melnotec.services.security;

import com.melnotec.util.exception.LinkedException;

/**
 * This exception is thrown by Certificate Authority (CA) in the exigency
 * of any discrepancy.
 **/

public class CAException extends LinkedException {
	
	/**
	 * Both constructors require a cause. The second also passes an extra detail object on to
	 * LinkedException.
	 */
	public CAException(String message, Throwable nested) {
		super(message,nested);
	}
	
	public CAException(String message, Object line, Throwable nested) {
		super(message,line,nested);
	}
}
