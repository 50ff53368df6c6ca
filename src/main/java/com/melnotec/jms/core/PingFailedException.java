package com.melnotec.jms.core;

/**
 * Server exception raised when a ping fails.
 */
public class PingFailedException extends JMSServerException {

	public PingFailedException(){
		super("Ping Failed");
	}
	
    public PingFailedException(String string) {
        super(string);
    }
    
	/**
	 * Carries the underlying cause along with the message.
	 */
	public PingFailedException(String string, Exception e) {
		super(string, e);
	}

}
