/*
 * Prints messages or stack traces only if system property com.melnotec.util.io.debug was true when
 * the class loaded.
 */
package com.melnotec.util.io;

public class Debug {
	static final boolean THIS_PACKAGE = Boolean.getBoolean("com.melnotec.util.io.debug");
	public static void debug(Object s){
		if (THIS_PACKAGE) {
			System.out.println(s);
		}
	}

	public static void debugEx(Throwable t) {
		if (THIS_PACKAGE) {
			t.printStackTrace();
		}
	}
}
