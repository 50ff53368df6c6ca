package com.melnotec.services.command;

/**
 * Implemented by commands whose parameter values can be put back to their defaults between uses.
 */
public interface Resettable {
	/**
	 * Reset the parameters to defaults.
	 */
	void resetParameters();
	
	
}
