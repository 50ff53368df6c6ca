package com.melnotec.jms.core;

/**
 * Acts as the interface class for transaction states.
 * This interface contains the feasible transaction states
 * for a typical transaction. Consists of only constants.
 */
public class TxStatus {

	/**
	 * Values run from 0 to 8. TxInfo starts at NO_TRANSACTION (0) and reset() returns it there.
	 */
	public static final int NO_TRANSACTION = 0; public static final int STARTED = 1;
	public static final int ENDED_SUCCESS = 2; public static final int ENDED_FAIL = 3;
	public static final int ENDED_SUSPEND = 4; public static final int COMMITTED = 5;
	public static final int PREPARED = 6; public static final int ROLLEDBACK = 7;
	public static final int FORGOTTEN = 8;
	
}
