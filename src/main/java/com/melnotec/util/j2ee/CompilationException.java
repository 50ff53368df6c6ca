/*
 * Checked exception that carries at most a message and no cause.
 */
package com.melnotec.util.j2ee;

public class CompilationException extends Exception {

	public CompilationException() {
		super();
	}
	
	public CompilationException(String msg) {
		super(msg);
	}
}
