package com.melnotec.util.logging;

/**
 * This class is the implementation of PHandler. As the name suggests this is
 * the physical console handler, which publishes the message to the console. As 
 * we know, the logical handler will contain a link to the physical handler and
 * asks the physical handler to publish a message.
 */

public class PConsoleHandler extends PHandler {
	/**
	 * Only one reference of PConsoleHandler will exist.
	 */
	private static PConsoleHandler myConsole = null; 

	/**
	 * Constructor declared private, so that the users need to use
	 * the static method getHandler() to obtain a PConsoleHandler.
	 */
	private PConsoleHandler() {}
	
	/**
	 * Publish the record.
	 * Use the passed formatter to publish the message to the console.
	 */
	public void publish(PLogRecord record, Formatter formatter) {
		// Writes to whatever System.out refers to at the time of the call.
		formatter.publishMessage(record, System.out);
	}
	
	/**
	 * A class method, so that the Factory can use this method to
	 * get a reference to the PConsoleHandler.
	 */
	public static PConsoleHandler getHandler() {
		// The instance is created on the first call and returned on every later call, so all
		// console handlers share one instance.
		if (myConsole == null) {
			myConsole = new PConsoleHandler();
		} 
		return myConsole;
	}
}
