package com.melnotec.util.threadfunnel;

/**
 * A logical pool without a limit: a thread never waits to enter it.
 */
public class BoundlessLogicalPool extends LogicalPool {

	public String getType() {
		return "Boundless";
	}

	/**
	 * @return -1, as the pool has no limit
	 */
	public int getSize() {
		return -1;
	}

	/**
	 * Has no effect: the pool has no limit.
	 */
	public void setSize(int size) {
	}

	boolean isSlotFree() {
		return true;
	}

	void takeSlot() {
	}

	void freeSlot() {
	}
}
