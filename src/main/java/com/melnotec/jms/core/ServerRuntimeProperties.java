/*
 * Carries one serializable long, a server time in milliseconds, through a plain getter and setter.
 */
package com.melnotec.jms.core;

import java.io.Serializable;

public class ServerRuntimeProperties implements Serializable {
	
	/**
	 * Stays zero until setServerTimeMillis is called; any long value is accepted.
	 */
	private long serverTimeMillis = 0;
	
	public void setServerTimeMillis(long serverTimeMillis) {
		this.serverTimeMillis = serverTimeMillis;
	}
	
	public long getServerTimeMillis() {
		return serverTimeMillis;
	}
}
