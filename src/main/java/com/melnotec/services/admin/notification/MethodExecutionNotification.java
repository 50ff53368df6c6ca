/*
 * JMX notification that adds the name, declaring interface name and parameter signature of an
 * executed method to NotificationWithID's integer id. All three are fixed at construction and
 * exposed through getters.
 */
package com.melnotec.services.admin.notification;

public class MethodExecutionNotification extends NotificationWithID  {
	
	private String methodName;
	private String interfaceName;
	private String[] signature;
	
	public MethodExecutionNotification(String type, Object source, long sequenceNumber, long timeStamp, String message, int id, String methodName, String interfaceName, String[] signature) {
		super(type, source, sequenceNumber, timeStamp, message, id);
		this.methodName = methodName;
		this.interfaceName = interfaceName;
		this.signature = signature;
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public String getInterfaceName() {
		return interfaceName;
	}
	
	/**
	 * Returns the same array reference that was passed to the constructor, not a copy.
	 */
	public String[] getSignature() {
		return signature;
	}	
}
