/*
 * Records which types to act on and whether to act immediately or periodically, along with a
 * period and an age limit.
 */
package com.melnotec.services.admin;

import java.io.Serializable;

public class policy implements Serializable {

	public String[] types;
	public long period=0;
	public long howOld=0;
	public String policy = IMMEDIATE;
	
	public static final String IMMEDIATE = "immediate";
	public static final String PERIODIC = "periodic";
	
	public policy(String[] t, long p, long o) {
		// Rejects a negative period, or a negative age when periodic; (t, 0, -5) passes, (t, 10,
		// -5) throws.
		if (p < 0 || (p>0 && o<0)) {
			throw new IllegalArgumentException();
		}
		this.types = t;
		this.period = p;
		this.howOld = o;
		// Any nonzero period switches the mode to PERIODIC.
		if (p!= 0) {
			policy = PERIODIC;
		}
	}
	
}
