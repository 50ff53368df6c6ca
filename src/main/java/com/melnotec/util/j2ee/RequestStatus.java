package com.melnotec.util.j2ee;

/**
 * Provides an asynchronous means to check whether a given operation is complete
 * or not ? It is the responsibility of the client to pool it periodically and
 * the client should attempt polling only after the request has been
 * successfully sent to the agent.
 * 
 * 
 */
public interface RequestStatus extends RemoteRequestStatus {
	/**
	 * Hides the parent's DONE with an equal interned string, so either constant matches by equals
	 * or ==.
	 */
	public static final Object DONE = initDone();
	
	static Object initDone() {
	return "Done";
    }

	public static final Object NOT_DONE = initNotDone();

	static Object initNotDone() {
		return "Not Done";
	}

	/**
	 * UNKNOWN exists only in this interface. The methods below redeclare the remote ones without
	 * RemoteException, so local implementations need not throw it.
	 */
	public static final Object UNKNOWN = initUnknown();

	static Object initUnknown() {
		return "Unknown";
	}

	/**
	 * Computes and returns the current status of the operation. unknown and
	 * should be repolled later
	 * 
	 * @return Result
	 */

	public Object getStatus() throws ServiceException;

	/**
	 * @return true if the request has been completed
	 */

	public boolean isDone() throws ServiceException;

	/**
	 * Might return null if operation is not completed.
	 * 
	 * @throws ServiceException
	 */

	public Object getResult() throws ServiceException;

	/**
	 * @return true if the operation succeeds. Should be called only if
	 *         isActive() evaluates to be true.
	 */

	public boolean isSuccess() throws ServiceException;

	/**
	 * Gets the last updated message about the operation, null if the operation
	 * hasn't completed.
	 */
	public String getMessage() throws ServiceException;

}
