/*
 * Proxy handler that sends every call to a RemoteWrapper by method name and unwraps server-side
 * failures.
 */
package com.melnotec.util.rmi;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.ServerException;

public class RemoteInvocationHandler implements InvocationHandler,Serializable {
	
	RemoteWrapper handler = null;
	
	public RemoteInvocationHandler( RemoteWrapper handler ) {
		this.handler = handler;
	}
	public Object invoke( Object proxy, Method method, Object[] args ) throws Exception {
		try {
			// Only the name and arguments are sent; the server picks the overload by arity and
			// argument types. For example, a ServerException whose detail is an
			// IllegalStateException reaches the caller as that IllegalStateException. Other
			// RemoteExceptions pass through unchanged.
			return handler.invoke(proxy,method.getName(),args);
		} catch (ServerException e) {
			// the server side method failed: its own exception goes to the caller
			Throwable t = e;
			while (t instanceof RemoteException && ((RemoteException) t).detail != null)
				t = ((RemoteException) t).detail;
			throw t instanceof Exception ? (Exception) t : e;
		}
	}
	

}
