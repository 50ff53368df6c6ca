package com.melnotec.util.rmi;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RemoteInvocationHandler implements InvocationHandler,Serializable {
	
	RemoteWrapper handler = null;
	
	public RemoteInvocationHandler( RemoteWrapper handler ) {
		this.handler = handler;
	}
	public Object invoke( Object proxy, Method method, Object[] args ) throws Exception {
		return handler.invoke(proxy,method.getName(),args);
	}
	

}
