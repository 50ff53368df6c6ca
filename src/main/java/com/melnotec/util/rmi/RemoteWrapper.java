/*
 * Remote contract for calling a wrapped server object by method name and reading its interfaces.
 */
package com.melnotec.util.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWrapper extends Remote {

	public Object invoke(Object proxy,String method, Object[] args) throws RemoteException;
	public Class[] getInterfaces() throws RemoteException;
}
