package com.melnotec.services.transport.spi;

/**
 * The <code>ObjectCall</code> holds the different method calling informtion to be invoked on a 
 * Object.
 * @see MethodCall
 * 
 *
 */

public class ObjectCall implements java.io.Serializable {
    
	/**
	 * The array is stored as given, and getMethodsCall returns that same array rather than a copy.
	 */
	private MethodCall[] methodsCall;
    
	public ObjectCall(MethodCall[] methodsCall) {
		this.methodsCall = methodsCall;
	}
	
	public MethodCall[] getMethodsCall() {
		return methodsCall;
	}
	
	
}
