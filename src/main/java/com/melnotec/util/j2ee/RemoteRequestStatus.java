package com.melnotec.util.j2ee;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Provides an asynchronous means to check whether a given operation is complete
 * or not ? It is the responsibility of the client to pool it periodically and
 * the client should attempt polling only after the request has been
 * successfully sent to the agent.
 * 
 * 
 */
public interface RemoteRequestStatus extends Remote {

	/**
	 * Set through a method call, so the value is not a compile-time constant and is read at run
	 * time, not copied into callers. The literal is interned, so this field and RequestStatus.DONE
	 * hold the same String.
	 */
	public static final Object DONE = initDone();
	
	static Object initDone()  {
		return "Done";
	}

	public static final Object NOT_DONE = initNotDone();

	static Object initNotDone()  {
		return "Not Done";
	}

	/**
	 * Computes and returns the current status of the operation. unknown and
	 * should be repolled later
	 * 
	 * @return Result
	 */

	public Object getStatus() throws RemoteException, ServiceException;

	/**
	 * @return true if the request has been completed
	 */

	public boolean isDone() throws RemoteException, ServiceException;

	/**
	 * Might return null if operation is not completed.
	 * 
	 * @throws ServiceException
	 */

	public Object getResult() throws RemoteException, ServiceException;

	/**
	 * Gets the last updated message about the operation, null if the operation
	 * hasn't completed.
	 */
	public String getMessage() throws RemoteException, ServiceException;

	/**
	 * @return true if the operation succeeds. Should be called only if
	 *         isActive() evaluates to be true.
	 */

	public boolean isSuccess() throws RemoteException, ServiceException;
}
