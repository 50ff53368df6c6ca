/*
 * Runtime exception whose toString returns only its message. That message is the stored default
 * text unless the one-argument constructor supplies another.
 */
package com.melnotec.jms.core;

public class InvocationTargetExceptionAtOwnerNode extends RuntimeException{

	String msg = "Invocation Target Exception Occurred At Owner Node";

	public InvocationTargetExceptionAtOwnerNode(){
		super();
	}
	
	public InvocationTargetExceptionAtOwnerNode(String msg){
		super(msg);
		this.msg = msg;
	}

	public String toString(){
		return msg;
	}
	
}
