/*
 * Prints objects and stack traces only if the system property com.melnotec.services.command.debug
 * was "true" when the class loaded.
 */
package com.melnotec.services.command;

public class Debug {
	
	static final boolean THIS_PACKAGE = Boolean.getBoolean("com.melnotec.services.command.debug");
	
	public static void debug(Object o) {
		if (THIS_PACKAGE)
			System.out.println(o);
	}
	
	public static void debugEx(Throwable t) {
		if (THIS_PACKAGE)
			t.printStackTrace();
	}
}
