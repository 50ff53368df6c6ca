package com.melnotec.util.jsp.parser;

/**
 * The Parse Exception for Jsp Parsers.
 */
public class JspParseException extends JspException {
	/**
	 * Constructor for JspParseException
	 * @param msg
	 */
	public JspParseException(String msg) {
		super(msg);
	}

	/**
	 * Alternate constructor for emitting detailed parse-exception 
	 * information along with a "pointer" to the actual location in 
	 * the mapped stream being processed
	 * 
	 * @param	cursor	the cursor during which this parse exception was thrown
	 * @param	msg		the message emitted for the Exception
	 */
	public JspParseException(Cursor cursor, String msg) {
		// The message reads like "stream(3,5):text", using Cursor.toString.
		super(cursor + ":" + msg);
	}
	/**
	 * Alternate constructor for emitting detailed parse-exception 
	 * information along with the location in the mapped stream being processed
	 * @param	region	the region during which this parse exception was thrown
	 * @param	msg		the message emitted for the Exception
	 */
	public JspParseException(Region region, String msg) {
		// The message reads like "file::(3,5) to (3,9):text". A missing cursor prints as a blank.
		super(region + ":" + msg);
	}
	
	/**
	 * Alternate constructor for emitting detailed parse-exception 
	 * information
	 * @param	region	the region during which this parse exception was thrown
	 * @param	msg		the message emitted for the Exception
	 * @param	cause	the cause for throwing this Exception
	 */
	public JspParseException(Region region, String msg, Throwable cause) {
		super(region + ":" + msg, cause);
	}
	
	/**
	 * Alternate constructor for emitting detailed parse-exception 
	 * information
	 * @param	cause	the cause for throwing this Exception
	 */
	public JspParseException(Exception cause) {
		super(cause);
	}
}
