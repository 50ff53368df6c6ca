package com.melnotec.util.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception class is useful for wrapping other exceptions. It provides the
 * typical constructors as well as getNestedException(), to retreive the
 * exception being nested; printStackTrace(), to help do diagnostics; and
 * getLocalizedMessage() and getMessage(), to return nested exception messages
 * along with the top-level message.
 */
public class NestedException extends Exception {
	/**
	 * Starts as "" so the no-arg constructor gives an empty message rather than null. A null
	 * argument w still stores null.
	 */
	private String messageString = "";
	protected Exception ex = null;

	// Empty constructor
	public NestedException() {
	}

	// Constructor with string message
	public NestedException(String w) {
		super(w);
		messageString = w;
	}

	// Constructor with a string message and another exception as reason
	public NestedException(String w, Exception e) {
		super(w);
		ex = e;
		messageString = w;
	}

	// Accessor method for returning the nested exception
	public java.lang.Exception getCausedByException() {
		if (ex != null) {
			return ex;
		} else {
			return null;
		}
	}

	// Accessor method for returning the nested exception
	public java.lang.Exception getNestedException() {
		if (ex != null) {
			return ex;
		} else {
			return null;
		}
	}

	// Replaces the generic printStackTrace so that it handles nested exception
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	// Replaces the generic printStackTrace so that it handles nested exception
	public void printStackTrace(PrintStream p) {
		// With a nested exception, the composite text replaces this exception's own stack frames.
		// That text is the class name and message, then the nested trace between markers.
		if (ex != null) {
			p.println(getNestedStackTrace());
		} else {
			super.printStackTrace(p);
		}
	}

	// Overridden version of getMessage that adds info about the nested
	// exception.
	public String getMessage() {
		if (ex != null) {
			// Joined with no separator: "Failed" and "timeout" give "Failedtimeout".
			return messageString + ex.getLocalizedMessage();
		}
		return messageString;
	}

	// Returns the same text as getMessage, including the nested exception.
	public String getLocalizedMessage() {
		return getMessage();
	}

	// Replaces the generic printStackTrace so that it handles nested exception
	public void printStackTrace(java.io.PrintWriter p) {
		if (ex != null) {
			p.println(getNestedStackTrace());
		} else {
			super.printStackTrace(p);
		}
	}

	public String toString() {
		// super.toString already holds getMessage, so the message appears twice. The nested trace
		// is empty when ex is null.
		return super.toString() + "\n" + getNestedStackTrace();
	}

	// Used by printStackTrace to get a composite of stack traces from
	// The nesting hierarchy of this exception
	private String getNestedStackTrace() {
		ByteArrayOutputStream b1 = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(b1);

		p.print(getClass().getName() + ": ");

		if (messageString != null) {
			p.println(messageString);
		} else
			p.println();
		if (ex != null) {
			p.println("<begin-nested-exception>");
			ex.printStackTrace(p);
			p.println("<end-nested-exception>");
		}
		p.flush();
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		return new String(b1.toByteArray());
	}
}
