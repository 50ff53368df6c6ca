package com.melnotec.util.logging;

import java.util.LinkedList;

/**
 * This thread looks after the WaiterQueue and passes the queued records to the
 * trace manager for logging.
 */

public class LoggerThread extends Thread {
	private WaiterQueue myQueue = null;
	private LinkedList myPrevQueue = null;
	private boolean continueForever;
	private TraceManager myTraceManager;
	private static String NAME="TraceLogger";

	public LoggerThread(WaiterQueue aQueue, TraceManager aTraceManager) {
		this(aQueue, true, aTraceManager);
	}

	public LoggerThread(
		WaiterQueue aQueue,
		boolean aState,
		TraceManager aTraceManager) {
		super(NAME);
		myQueue = aQueue;
		continueForever = aState;
		myTraceManager = aTraceManager;
		// As a daemon thread, it does not keep the JVM alive, so records still queued at exit are
		// not logged.
		setDaemon(true);
	}

	/**
	 * Sets a queue of records that is logged before the main queue.
	 */
	void setPrevQueue(LinkedList aList) {
		myPrevQueue = aList;
	}

	public void run() {
		boolean result = true;
		/*
		 * log the previous queue first; if interrupted, hand the rest over to the main queue
		 */
		if (myPrevQueue != null) {
			result = logQueueTillEmpty(myPrevQueue);
			if (!result) {
				synchronized (myQueue) {
					// Unlogged earlier records go to the head of the main queue so that they stay
					// ahead of newer records. The thread then ends without draining the main
					// queue.
					myQueue.addAll(0, myPrevQueue);
				}
				synchronized (this) {
					// Wakes threads waiting on this thread object before it exits.
					notifyAll();
				}
				return;
			}
		}
		while (continueForever) {
			result = logQueueTillEmpty(myQueue);
			if (result) {
				// sync on the queue so that thread sleeps.
				synchronized (myQueue) {
					// interrupt() also holds the queue lock, so an interrupt cannot fall between
					// this check and the wait.
					if (isInterrupted()) {
						break;
					}
					try {
						myQueue.waitIfEmpty();
					} catch (InterruptedException e) {
						break;
					}
				}
			} else {
				// interrupted while logging
				break;
			}
		}
		/*
		 * synch is needed for waiting threads to be notified before terminating.
		 */

		synchronized (this) {
			notifyAll();
		}

	}

	private boolean logQueueTillEmpty(LinkedList queue) {

		while (!queue.isEmpty()) {
			if (isInterrupted()) {
				return false;
			}

			PLogRecord record;
			// Only the removal is locked, so records are logged while producers can still add.
			synchronized (queue) {
				record = ((PLogRecord) queue.removeFirst());
			}
			myTraceManager.logWithHandlers(record);
		}
		return true;
	}

	public void interrupt() {
		// The interrupt is taken under the queue lock to pair with the check-then-wait in run.
		synchronized (myQueue) {
			super.interrupt();
		}
	}
}
