package com.melnotec.util.thread;

import com.melnotec.util.messages.PLogger;

import java.util.Date;

/**
 * Any exception in the thread that is not captured by any exception handling
 * logic in the code of the Thread is propagated further to the thread group to
 * which the thread belongs. uncaughtException(Thread, Throwable) method of
 * MelnotecThreadGroup is invoked by JRE when MelnotecThread dies due to an
 * uncaught exception.
 * 
 */

public class MelnotecThreadGroup extends ThreadGroup {

	/**
	 * The default thread group name for all Melnotec threads.
	 */
	public static final String DEFAULT_MELNOTEC_THREAD_GROUP_NAME = "Default-Melnotec-Thread-Group";

	/**
	 * The default thread group for all Melnotec threads.
	 */
	public static final MelnotecThreadGroup DEFAULT_MELNOTEC_THREAD_GROUP = new MelnotecThreadGroup(
			Thread.currentThread().getThreadGroup(),
			DEFAULT_MELNOTEC_THREAD_GROUP_NAME);

	// Creates and initializes logger.
	private static PLogger logger = PLogger.getLogger(MelnotecThreadGroup.class
			.getName());

	/**
	 * Invokes super class, ThreadGroup(String) to construct an instance of
	 * MelnotecThreadGroup.
	 * 
	 * 
	 * @param threadGroupName
	 *            The name threadgroup being constructed.
	 */

	public MelnotecThreadGroup(String threadGroupName) {
		super(threadGroupName);
	}

	/**
	 * Invokes super class, ThreadGroup(Threadgroup, String) to construct an instance of
	 * MelnotecThreadGroup.
	 * 
	 * 
	 * @param tg
	 *            Parent threadgroup of thread group being created.
	 * @param threadGroupName
	 *            The name threadgroup being constructed.
	 */

	public MelnotecThreadGroup(ThreadGroup tg, String threadGroupName) {
		super(tg, threadGroupName);
	}

	/**
	 * Method invoked by the JRE when a thread that is part of this thread group
	 * dies due to an uncaught exception.
	 * 
	 * If the thread that died is the Melnotec thread manager thread, the
	 * exception is neither passed to the parent group nor logged here.
	 * 
	 * If the thread that has died is an instance of Melnotec thread and if it
	 * has the property set that it should be restarted, then the same is
	 * restarted and the exception is captured into a log file.
	 * 
	 * If the thread that abruptly died is not an instance of Melnotec thread or
	 * if the property set is that it should not be restarted, then the corresponding
	 *  stack trace is captured in the log file.
	 * 
	 * @param t
	 *            The thread that died.
	 * @param e
	 *            The exception due to which the thread terminated.
	 */
	public void uncaughtException(Thread t, Throwable e) {

		try {

			// Always stopped in the finally block, including on the early return after a restart.
			PLogger.startTracking();

			/*
			 * display exception , only if the thread is not of Manager type.
			 */
			if (!t.getName().equals("Melnotec-Thread-Manager")) {
				// Only threads not named Melnotec-Thread-Manager get here, so the manager thread's
				// deaths are neither forwarded nor logged as throwables.
				if (this.getParent() != null) {
					this.getParent().uncaughtException(t, e);
				}

				logger.logThrowable(e);

			}

			// Other thread classes, and MelnotecThreads not marked restartable, fall through to the
			// default handling below.
			if (t instanceof MelnotecThread) {
				/*
				 * If the thread is restartable then print the appropriate message and restart the same.
				 */
				logger.logEvent("The thread [" + t
						+ "] had terminated due to the following exception["
						+ new Date() + "]", e);
				MelnotecThread thread = (MelnotecThread) t;

				/*
				 * Without a runnable of its own the thread itself is rerun.
				 */

				Runnable runnable = thread.getRunnable() == null ? thread
						: thread.getRunnable();
				if (runnable != null && thread.isRestartable()) {

					// Starts a new thread with the same group, runnable and
					// name, registers it and logs the restart.
					MelnotecThread restartedThread = new MelnotecThread(
							t.getThreadGroup(), runnable, t.getName());

					// A new MelnotecThread is needed because a terminated thread cannot be
					// restarted. It keeps the group and name, so it lands back in this group.
					// Registering returns false and does nothing when monitoring is disabled.
					MelnotecThreadManager.getThreadManager().registerThread(
							restartedThread, restartedThread.getName());
					// A new thread starts non-restartable. Without this the replacement would not
					// be restarted on its next death.
					restartedThread.setRestartable(true);
					// This runs on the dying thread, so the replacement inherits its daemon
					// status; a restarted manager thread stays a daemon.
					restartedThread.start();

					logger.logEvent("The thread [" + restartedThread + "] has been restarted [" + new Date()+ "]");

					// Returning skips super.uncaughtException and the termination event below.
					return;

				}
			}
			// ThreadGroup's default handling passes the exception to the parent group when there
			// is one, so it is skipped when the exception was already passed to the parent above.
			if (t.getName().equals("Melnotec-Thread-Manager") || this.getParent() == null) {
				super.uncaughtException(t, e);
			}
			logger.logEvent("The thread [" + t + "] has terminated due to the following exception[" + new Date() + "]", e);

		} finally {
			PLogger.stopTracking(false);
		}
	}
}
