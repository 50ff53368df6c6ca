package com.melnotec.jms.core;

import javax.jms.JMSException;

/**
 * Classes interested in holding temporary destinations should implement this interface.
 */
public interface TemporaryDestinationManager{
	
	/**
	 * Deletes the temporary destination.
	 */
    public void deleteTemporaryDestination(JMSDestination tempDestination) throws JMSException;
}
