package com.melnotec.util.j2ee;

import com.melnotec.util.timing.TaskNode;

import java.rmi.RemoteException;
import java.util.Map;

/**
 *
 * Implementation of {@link DeploymentProgressListener} that invokes
 * the {@link RemoteDeploymentProgressListener} passed to the constructor.
 * This implementation is to be used by the server for handling the
 * deployment progress messages on the client side.
 *
 *
 */
public class DeploymentProgressListenerImpl implements DeploymentProgressListener {

	/**
	 *  Remote deployment progress listener that is used to send
	 *  the deployment progress messages from the server to the client
	 */
	protected RemoteDeploymentProgressListener remoteListener = null;

	/**
	 * The listener is stored as given. A null listener fails with NullPointerException on the
	 * first call, since only RemoteException is caught.
	 */
	public DeploymentProgressListenerImpl( RemoteDeploymentProgressListener listener ) {

		remoteListener = listener;
	}

	/**
	 * To display deployment progress messages
	 *
	 */
	public void addMessage(String msg) {
		try {
			remoteListener.addMessage(msg);
		} catch( RemoteException e ) {
			// A RemoteException is logged and swallowed, so a lost client never aborts the
			// deployment. The same applies to every method below.
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 * To clear deployment messages
	 *
	 */
	public void clearMessages() {
		try {
			remoteListener.clearMessages();
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 * To set the name of the next application that is going to be deployed
	 *
	 * @param applicationName
	 */
	public void nextApplicationName(String applicationName) {
		try {
			remoteListener.nextApplicationName(applicationName);
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 * To set the name of the next module in the application that is going to be deployed
	 *
	 * @param moduleName
	 */
	public void nextModuleName(String moduleName) {
		try {
			remoteListener.nextModuleName(moduleName);
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 *
	 * Sets the total number of modules to be deployed for the current application
	 *
	 * @param totalModules
	 */
	public void setTotalNumOfModules(int totalModules) {
		try {
			remoteListener.setTotalNumOfModules(totalModules);
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 * Displays the deployment progress once an application has been deployed
	 *
	 * @param applicationName
	 */
	public void applicationDeployed(String applicationName) {
		try {
			remoteListener.applicationDeployed(applicationName);
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

	/**
	 * Displays the current module deployment progress
	 *
	 * @param percentDeployed
	 */
	public void setModuleProgressPercentage(int percentDeployed) {
		try {
			remoteListener.setModuleProgressPercentage(percentDeployed);
		} catch( RemoteException e ) {
			ToolsLog.log( e.getMessage() + ": Remote deployment progress listener disconnected?" );
		}
	}

    /**
     * This is a no-op: task notifications are not forwarded to the remote listener.
     */
    public void handleNotification(TaskNode taskNode, boolean started) {

    }

    /**
     * Always returns null, whatever the arguments.
     */
    public TaskNode getTaskNode(String appName, Map defs, int type, String moduleName, boolean batchTransaction) {
        return null;
    }

    /**
     * Both arguments are ignored.
     */
    public void setBeansExemptedFromCodeGeneration(String param1, java.util.Map param2) {


    }
}
