package com.melnotec.services.transport.spi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The invoked method's own exceptions come back wrapped in InvocationTargetException, as with
 * java.lang.reflect. The calling transport is passed in so the handler can use it.
 */
public interface InvocationHandler {
	
	/**
	 * Represents the method invocation on the object. <br>
	 * Request to be invoked on the reference object.
	 * @param reference The object on which the method has to be invoked.
	 * @param methodCall the method to be invoked
	 * @param parameters the parameters for the invocation
	 * @param transport reference to the transport calling this objects
	 * @return the result of the invocation
	 * @throws InvocationTargetException if any exceptions during method invocation
    */
	public Object invoke(Object reference,Method methodCall, Object[] parameters, Transport transport) throws InvocationTargetException;

}
