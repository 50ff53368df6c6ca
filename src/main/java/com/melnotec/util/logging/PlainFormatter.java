/*
 * Formats a record as its message's toString alone, or empty text when the message is null. Each
 * factory call builds a new instance, with stack traces turned off when the mode is
 * "nostacktrace".
 */
package com.melnotec.util.logging;

/**
 * 
 * 
 * Just writes out plain messages, without any decorations.
 * 
 * 
 */
public class PlainFormatter extends Formatter {

	private PlainFormatter() {
	}

	protected String constructMessage(PLogRecord lr) {
		Object rawMsg = lr.getMessage();

		if (rawMsg != null) {
			return rawMsg.toString();
		} else {
			return "";
		}
	}

	static Formatter getFormatterInstance(String mode) {
		Formatter formatter = new PlainFormatter();

		if(mode !=null && mode.equals("nostacktrace"))
		{
			formatter.setNoStackTrace();		
		}
		return formatter;
	}

}
