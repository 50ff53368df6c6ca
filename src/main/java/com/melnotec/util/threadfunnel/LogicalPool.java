package com.melnotec.util.threadfunnel;

/**
 * A pool of thread slots shared by the activities set to it. A thread holds a slot of the pool of
 * the activity it is in; GateKeeper takes the slot when the thread enters the activity and gives
 * it back when the thread moves on.
 */
public abstract class LogicalPool {

	private int waitingThreads = 0;

	/**
	 * @return the kind of pool, such as "Bounded"
	 */
	public abstract String getType();

	/**
	 * @return the number of slots of the pool
	 */
	public abstract int getSize();

	/**
	 * Changes the number of slots of the pool.
	 */
	public abstract void setSize(int size);

	/**
	 * @return true if a thread may take a slot now
	 */
	abstract boolean isSlotFree();

	/** Takes a free slot. */
	abstract void takeSlot();

	/** Gives a slot back. */
	abstract void freeSlot();

	/**
	 * @return the number of threads waiting for a slot
	 */
	public synchronized int getWaitingThreads() {
		return waitingThreads;
	}

	/**
	 * Takes a slot, waiting as long as none is free. An interrupt does not end the wait; the
	 * thread's interrupt status is set again once the slot is taken.
	 */
	synchronized void enter() {
		boolean interrupted = false;
		waitingThreads++;
		try {
			while (!isSlotFree()) {
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			takeSlot();
		} finally {
			waitingThreads--;
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Gives the slot back and wakes the waiting threads.
	 */
	synchronized void exit() {
		freeSlot();
		notifyAll();
	}
}
