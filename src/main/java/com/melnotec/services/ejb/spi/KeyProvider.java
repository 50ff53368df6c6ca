package com.melnotec.services.ejb.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * KeyProvider interface is used to identify uniquely.<br>
 * It is used when the <code>Session FailOver</code> happens for <code>Stateful Session Beans</code>.
 * 
 */
public interface KeyProvider extends Remote
{
	/**
	 * Used for getting the <code>Session Key</code> which is required for <code>Session FailOver</code>
	 * 
	 * @return the primary key object used for identifying the session.
	 * @throws RemoteException
	 *             if the remote invocation fails
	 */
	public Object getPrimaryKeyObject() throws RemoteException;

	/**
	 * Used to get the <code>Application Name</code> to which the current EJB belongs. <br>
	 * It is required for <code>Session FailOver</code>
	 * 
	 * @return the current EJB's module application name
	 * @throws RemoteException
	 *             if the remote invocation fails
	 */
	public String getAppName() throws RemoteException;
}
