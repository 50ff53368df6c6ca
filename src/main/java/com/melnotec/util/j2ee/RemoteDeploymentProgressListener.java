/*
 * A remote RMI callback that receives deployment progress: message text, application and module
 * names, the module count, per-module percentage and completion of each application. Every method
 * can throw RemoteException.
 */
package com.melnotec.util.j2ee;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteDeploymentProgressListener extends Remote {

	public void addMessage(String message) throws RemoteException;

	public void clearMessages() throws RemoteException;
	
	public void nextApplicationName(String applicationname) throws RemoteException;
	
	public void nextModuleName(String modulename) throws RemoteException ;
	
	public void setTotalNumOfModules(int count) throws RemoteException ;
	
	public void applicationDeployed(String applicationname) throws RemoteException;
	
	public void setModuleProgressPercentage(int progressPercentage)
		                                             throws RemoteException;
}
