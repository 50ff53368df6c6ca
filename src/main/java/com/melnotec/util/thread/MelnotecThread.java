package com.melnotec.util.thread;

/**
 * Thread that remembers the runnable it was created with. A thread created
 * through this class can be automatically restarted by our uncaught exception
 * handling mechanism upon its death.
 */
public class MelnotecThread extends Thread {

	/**
	 * Name given by the no-argument constructor; the runnable-less constructors leave runnable
	 * null.
	 */
	public static final String DEFAULT_NAME = "Melnotec-Thread";

	/**
	 * Kept here because Thread does not expose its target. It is null for the constructors that
	 * take no runnable, and MelnotecThreadGroup then reruns the thread object itself as the
	 * runnable.
	 */
	private Runnable runnable;

	/**
	 * Starts false, so MelnotecThreadGroup restarts a thread only after setRestartable(true) has
	 * been called.
	 */
	private boolean isRestartable = false;

	/**
	 * Constructor
	 */
	public MelnotecThread() {
		super(DEFAULT_NAME);
	}

	/**
	 * Sets runnable and invokes super class, Thread(Runnable) to construct an
	 * instance of MelnotecThread.
	 * 
	 * @param runnable
	 *            The runnable to be invoked when the start method of
	 *            MelnotecThread is invoked.
	 */
	public MelnotecThread(Runnable runnable) {
		super(runnable);
		// Stored as well as passed to Thread so that a restart can build a fresh thread around the
		// same runnable. A Thread that has terminated cannot be started again.
		this.runnable = runnable;
	}

	/**
	 * Sets runnable and invokes super class, Thread(Group, Runnable)  to
	 * construct an instance of MelnotecThread.
	 * 
	 * @param runnable
	 *            The runnable to be invoked when the start method of
	 *            MelnotecThread is invoked.
	 * @param threadGroup
	 *            The thread group into which this thread has to be added.			
	 */
	public MelnotecThread(ThreadGroup threadGroup, Runnable runnable) {
		super(threadGroup, runnable);
		this.runnable = runnable;
	}

	/**
	 * Invokes super class, Thread(String) to construct an instance of
	 * MelnotecThread.
	 * 
	 * @param threadName
	 *            The name of MelnotecThread being constructed.
	 */
	public MelnotecThread(String threadName) {
		super(threadName);
	}

	/**
	 * Invokes super class, Thread(ThreadGroup, String) to construct an instance of
	 * MelnotecThread.
	 * 
	 * @param threadName
	 *            The name of MelnotecThread being constructed.
	 * @param threadGroup
	 *            The thread group into which this thread has to be added.
	 * 
	 */
	public MelnotecThread(ThreadGroup threadGroup, String threadName) {
		super(threadGroup, threadName);
	}

	/**
	 * Sets runnable and invokes super class, Thread(Runnable, String) to
	 * construct an instance of MelnotecThread.
	 * 
	 * @param threadName
	 *            The name of MelnotecThread being constructed.
	 * @param runnable
	 *            The runnable to be invoked when the start method of
	 *            MelnotecThread is invoked.
         */
	public MelnotecThread(Runnable runnable, String threadName) {
		super(runnable, threadName);
		this.runnable = runnable;
	}

	/**
	 * Sets runnable and invokes super class, Thread(ThreadGroup, Runnable, String) to
	 * construct an instance of MelnotecThread.
	 * 
	 * @param threadName
	 *            The name of MelnotecThread being constructed.
	 * @param runnable
	 *            The runnable to be invoked when the start method of
	 *            MelnotecThread is invoked.
	 * @param threadGroup
	 *            The thread group into which this thread has to be added.			
	 */
	public MelnotecThread(ThreadGroup threadGroup, Runnable runnable, String threadName) {
		super(threadGroup, runnable, threadName);
		this.runnable = runnable;
	}

	/**
	 * Returns the runnable this thread was constructed with.
	 * 
	 * @return Returns the runnable given to the constructor, or null if none was given.
	 */

	public Runnable getRunnable() {
		// Null for threads built with the constructors that take no runnable.
		return runnable;
	}

	/**
	 * Sets whether this thread needs to be automatically restarted upon its
	 * untimely death or not.
	 *   
	 * @param isRestartable true if this needs to be automatically
	 * restarted, false otherwise.
	 */

	public void setRestartable(boolean isRestartable) {
		// Only read when the thread dies from an uncaught exception, so it must be set before that
		// happens to take effect.
		this.isRestartable = isRestartable;
	}

	/**
	 * Returns whether this thread can be automatically restarted after its
	 * untimely death or not.
	 * 
	 * @return Returns true if this needs to be automatically restarted, false
	 *         otherwise.
	 */
	public boolean isRestartable() {
		return isRestartable;
	}
}
