package com.melnotec.services.admin.base;

public interface StateManageable {

	
	/**
	 * State codes run from 1 to 5; 0 matches no state.
	 */
	public final static int STARTING = 1;
	public final static int RUNNING = 2;
	public final static int STOPPING = 3;
	public final static int STOPPED = 4;
	public final static int FAILED = 5;
	
	/**
	 * returns one of the following states
	 * STARTING, RUNNING, STOPPING, STOPPED and FAILED
	 */
	public int getState();
	
	
	/**
	 * returns the time when this object was started on the server.
	 * @return time in milli-seconds.
	 */
	public long getStartTime();
	
	/**
	 * starts a stopped managed Object
	 */
	public void start() throws CouldNotStartException;
	
	/**
	 * stops a running managed Object
	 */
	public void stop() throws CouldNotStopException;
	
	/**
	 * Starts the component and all its children
	 */
	public void startRecursive() throws CouldNotStartException;
	
}
