/*
 * Supplies and disposes of message-driven bean instances, and also provides their exception
 * handler and message listener type.
 */
package com.melnotec.services.resource.spi;

public interface MDBLifeCycleManager {
	
	public Object getMDBInstance();
	
	public void destroyMDBInstance(Object mdbInstance);
	
	public MDBExceptionHandler getMDBExceptionHandler();
	
	public String getMDBMessageListenerType();

}
