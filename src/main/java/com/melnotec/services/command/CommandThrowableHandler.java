/*
 * Decides whether a command failure means the server is unreachable. That is the case when an
 * UndeclaredThrowableException wraps a RemoteException or a ConnectionException, or wraps a cause
 * that ClusteredExceptionHandler.serverDown accepts.
 */
package com.melnotec.services.command;

import com.melnotec.jmx.connector.ConnectionException;
import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;

public class CommandThrowableHandler {

	/**
	 * Rethrows only the server-down case, wrapped anew around the same inner cause; any other
	 * throwable returns silently, so callers handle the rest.
	 */
	public static void handleCommandException(Throwable e) {
		
		if(e instanceof UndeclaredThrowableException) {
			Throwable t = ((UndeclaredThrowableException)e).getUndeclaredThrowable();
			
			if(t instanceof RemoteException || ClusteredExceptionHandler.serverDown(t) || t instanceof ConnectionException) {	
				UndeclaredThrowableException undE = new UndeclaredThrowableException(t);
				throw undE;	
			}
		}		
	}
	
	public static boolean isServerDown(Throwable e) {
		
		if(e instanceof UndeclaredThrowableException) {
			Throwable t = ((UndeclaredThrowableException)e).getUndeclaredThrowable();
			
			if(t instanceof RemoteException || ClusteredExceptionHandler.serverDown(t) || t instanceof ConnectionException)	
				return true;
			return false;
		}
		return false;
	}
}
