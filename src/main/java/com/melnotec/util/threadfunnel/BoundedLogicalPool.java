package com.melnotec.util.threadfunnel;

/**
 * A logical pool that lets at most <code>size</code> threads in at a time; the others wait in
 * GateKeeper.setNextActivity until a thread leaves.
 */
public class BoundedLogicalPool extends LogicalPool {

	private int size;
	private int busy = 0;

	public BoundedLogicalPool(short size) {
		this.size = size;
	}

	public String getType() {
		return "Bounded";
	}

	public synchronized int getSize() {
		return size;
	}

	/**
	 * A larger size lets waiting threads in at once; a smaller one takes effect as threads leave.
	 */
	public synchronized void setSize(int size) {
		this.size = size;
		notifyAll();
	}

	boolean isSlotFree() {
		return busy < size;
	}

	void takeSlot() {
		busy++;
	}

	void freeSlot() {
		busy--;
	}
}
