/*
 * Static output helpers: print(Object) discards its argument, printErr writes to standard error,
 * print(Throwable) prints the stack trace.
 */
package com.melnotec.util.timing;

public class Debug {
	public static final boolean DEBUG = false;
	public static final boolean SEVERE= true;
	
	
	public static void print(Object obj) {
	}
	
	
	public static void printErr(Object obj) {
			System.err.println(obj);
	}

	public static void print(Throwable tx) {
		tx.printStackTrace();
	}
}
