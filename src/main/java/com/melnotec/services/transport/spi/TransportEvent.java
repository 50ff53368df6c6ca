/*
 * Describes a transport event by integer type, a stack of the sources it passed through, the last
 * and original source identifications, and mutable user data.
 */
package com.melnotec.services.transport.spi;

import java.util.Stack;

public interface TransportEvent 
{ 
	/**
	 * The event type codes run from 1 to 4.
	 */
	public final static int METHOD_REGISTRATION_EVENT = 1;
	
	public final static int METHOD_DEREGISTRATION_EVENT = 2;
	
	public final static int MESSAGE_TIMEOUT_EVENT = 3;
	
	public final static int ABNORMAL_CONNECTION_TERMINATION_EVENT = 4;
	
	public int getTransportEventType();
	
	public Stack getSourcePathStack();
	
	public String getLastSourceIdentification();
	
	public void setLastSourceIdentification(String sourceIdentification);
	
	public String getOriginalSourceIdentification();
	
	public Object getUserData();
	
	public void setUserData(Object userData);
}
