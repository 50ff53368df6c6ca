package com.melnotec.jms.core;

/**
 * Server exception raised when the persistent store cannot be accessed.
 */
public class PersistentStoreAccessException extends JMSServerException {
	/**
	 * The cause is kept in this class's own field and linked to the parent as well, so
	 * getLinkedException and printStackTrace give it.
	 */
	private Exception linkedException = null;
	
	public PersistentStoreAccessException() {
		this("Error in accessing the persistent store. ");
	}
	
	public PersistentStoreAccessException(String message) {
		// Chains to the two-argument constructor with a null cause.
		this(message, null);
	}
	
	public PersistentStoreAccessException(String exceptionMessage, Exception e) {
		super(exceptionMessage);
		setLinkedException(e);
	}
	
	public void setLinkedException(Exception linkedException){
		super.setLinkedException(linkedException);
		this.linkedException = linkedException;
	}
}
