/*
 * Reports selector parsing or matching failures as a JMS InvalidSelectorException; the no-argument
 * form supplies a generic message.
 */
package com.melnotec.util.jms.selector;

import javax.jms.InvalidSelectorException;

public class SelectorException extends InvalidSelectorException {
	
	public SelectorException() {
		this("Error encountered in parsing/matching selector. ");
	}
	
	/**
	 * @param description
	 */
	public SelectorException(String description) {
		super(description);
	}
}
