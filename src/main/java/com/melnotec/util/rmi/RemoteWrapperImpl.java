package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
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
			if (args != null && args.length > 0 ) {
				Class[] argsClasses = new Class[args.length];
				int length = args.length;
				for (int k = length-1 ; k >= 0 ; k--) {
					argsClasses[k] = args[k].getClass();
				}
				Method m = reference.getClass().getMethod(methodName,argsClasses);
				return invoke(reference,m,args);
			} else {
				Method m = reference.getClass().getMethod(methodName,null);
				return invoke(reference,m,args);
			}
		} catch (Exception e) {
			RemoteException re = new RemoteException("Illegal Access: reference and proxy does not implement same set of interfaces" + e.getMessage());
			tracer.log(Level.WARNING,"Illegal Access: reference and proxy does not implement same set of interfaces", re);
			throw re;
		}
	}
	private Object invoke( Object proxy, Method method, Object[] args ) throws Exception {
		return method.invoke(proxy,args);
	}

}
