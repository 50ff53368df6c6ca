package com.melnotec.services.command;

/**
* The convention for the exit status of a command is as follows:
*/

public class ExitStatus {

	/**
	 * Holder of constants only, never instantiated. Success is 1, not the 0 that process exit
	 * codes use.
	 */
	private ExitStatus() {}

	public static final int OK = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	
	public static final int IMPROPER_USAGE = 4;
	public static final int IMPROPER_USAGE_TERMINATED = 5;
	public static final int FATAL = 6;
}
