package com.melnotec.util.logging;

public abstract class PHandler {

	protected PHandler(){}

	public abstract void publish(PLogRecord record, Formatter f);

	// Referencee management

	/**
	 * This is used to avoid the leak which would happen if there are truly no
	 * References to the Handler, but the handlers are still lying around
	 * linking specific topics to them.
	 * 
	 */
	public void registerReference(Object o){}

	/**
	 * No-op by default; PFileHandler overrides both to close its file once no references remain.
	 */
	public void deRegister(Object o){}

}
