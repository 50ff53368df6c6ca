/*
 * Turns a throwable into the text of its printed stack trace. Null is replaced by a placeholder
 * throwable, and a SQLException is followed by every exception on its getNextException chain.
 */
package com.melnotec.util.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

public class ThrowableHandler {

	public static String getMessage(Throwable t) {
		if (t == null)
			t = new Throwable("NULL exception");
		if (t instanceof java.sql.SQLException) {
			return sqleToString((SQLException) t);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(baos));
		return (baos.toString());

	}

	/**
	 * The recursion ends at a null next exception, which adds the empty string.
	 */
	private static String sqleToString(SQLException t) {
		if (t == null)
			return ("");
		StringBuffer returnString = new StringBuffer();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(baos));
		returnString.append(baos.toString());
		returnString.append(sqleToString(t.getNextException()));
		return (returnString.toString());
	}

}
