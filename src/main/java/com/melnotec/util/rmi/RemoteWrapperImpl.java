/*
 * Exports an object over RMI and runs proxy calls on it by method name. invoke first checks that
 * the proxy's interfaces all appear among those the reference's class declares directly. It then
 * tries each public method of the reference with the matching name and argument count that a proxy
 * interface or Object also declares. The first one that accepts the arguments is run.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteWrapperImpl extends UnicastRemoteObject implements RemoteWrapper {

	private static Tracer tracer=Tracer.getLogger("RemoteWrapperImpl");
	Object reference = null;
	
	public RemoteWrapperImpl(Object ref) throws RemoteException {
		reference = ref; 
	}
	public Class[] getInterfaces() throws RemoteException{
		return reference.getClass().getInterfaces();
	}
	public Object invoke(  Object proxy,String methodName, Object[] args) throws RemoteException {
		Class[] proxyInterfaces = proxy.getClass().getInterfaces();
		Class[] referenceInterfaces = reference.getClass().getInterfaces();
		int i,j = 0;
		// Counts how many proxy interfaces appear among the reference's directly declared
		// interfaces; the break counts each one at most once. For example, if the proxy implements
		// A and B but the reference only A, then i=2 and j=1 and the call is refused.
		for (i = 0 ; i < proxyInterfaces.length ; i++ ){
			Class pIntefaceClass = proxyInterfaces[i];
			for (int k = 0; k < referenceInterfaces.length ; k++ ){
				if (proxyInterfaces[i].equals(referenceInterfaces[k])) {
					j++;
					break;
				}
			}
		}
		if ( i != j ){ // Neither does the reference or proxy have same set of interfaces
			RemoteException e = new RemoteException("Illegal Access: reference and proxy does not implement same set of interfaces");
			tracer.log(Level.WARNING,"Illegal Access: reference and proxy does not implement same set of interfaces", e);
			throw e;
		}
		try {
			// The public method of the shared interfaces, or of Object as the proxy forwards those, of
			// that name and arity that takes the arguments, primitive parameters included:
			// Method.invoke refuses arguments of other types.
			Method[] methods = reference.getClass().getMethods();
			for (int k = 0; k < methods.length; k++) {
				if (methods[k].getName().equals(methodName)
						&& methods[k].getParameterTypes().length == (args == null ? 0 : args.length)
						&& (declaredIn(proxyInterfaces, methods[k]) || declaredIn(new Class[] {Object.class}, methods[k]))) {
					try {
						// An IllegalArgumentException here comes from Method.invoke rejecting the
						// argument types, so the next overload is tried. An exception from the
						// method itself arrives wrapped in InvocationTargetException instead.
						return invoke(reference,methods[k],args);
					} catch (IllegalArgumentException otherParameterTypes) {
					}
				}
			}
			// Caught by the general catch below and turned into a RemoteException.
			throw new NoSuchMethodException(methodName);
		} catch (InvocationTargetException e) {
			// the method itself failed: its exception goes back to the caller
			Throwable t = e.getTargetException();
			// RemoteInvocationHandler unwraps this ServerException on the client side. A thrown
			// Error stays wrapped in the InvocationTargetException.
			throw new ServerException(String.valueOf(t), t instanceof Exception ? (Exception) t : e);
		} catch (Exception e) {
			RemoteException re = new RemoteException("Illegal Access: reference and proxy does not implement same set of interfaces" + e.getMessage());
			tracer.log(Level.WARNING,"Illegal Access: reference and proxy does not implement same set of interfaces", re);
			throw re;
		}
	}
	private Object invoke( Object proxy, Method method, Object[] args ) throws Exception {
		return method.invoke(proxy,args);
	}
	/**
	 * Returns true when any given type has a public method, declared or inherited, with the same
	 * name and parameter types.
	 */
	private static boolean declaredIn(Class[] interfaces, Method method) {
		for (int n = 0; n < interfaces.length; n++) {
			try {
				interfaces[n].getMethod(method.getName(), method.getParameterTypes());
				return true;
			} catch (NoSuchMethodException notInThisInterface) {
			}
		}
		return false;
	}

}
