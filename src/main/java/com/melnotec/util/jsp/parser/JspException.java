package com.melnotec.util.jsp.parser;

import com.melnotec.util.compiler.CompilerOutput;

import javax.servlet.ServletException;

/**
 * The Parse Exception for Jsp Parsers.
 */
public class JspException extends ServletException{
	
	/**
	 * Set only by the CompilerOutput constructor. It is null for exceptions built any other way.
	 */
	CompilerOutput output; 	//Holds the Compiler's output data

	/**
	 * Constructor for JspException
	 * @param msg
	 */
	public JspException(String msg) {
		super(msg);
	}
	/**
	 * Alternate constructor for emitting detailed parse-exception 
	 * information
	 * @param	msg		the message emitted for the Exception
	 * @param	cause	the cause for throwing this Exception
	 */
	public JspException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	/**
	 * Prints the stack trace of the root cause, if any, followed by this one
	 */
	public void printStackTrace() {
		// Prints the root cause's trace before this exception's own trace.
		Throwable rootCause = super.getRootCause();
		if (rootCause != null) {
			rootCause.printStackTrace();
		}
		super.printStackTrace();
	}
	
	/**
	 * Constructor holding the Compiler's output data
	 * @param	output	the <code>CompilerOutput</code>
	 */
	public JspException(CompilerOutput output) {
		// The implicit super() leaves this exception with no message.
		this.output = output;
	}
	
	/**
	 * Gets the data, holding the CompilerOutput.
	 * @return	the <code>CompilerOutput</code>
	 */
	public CompilerOutput getData() {
		return output;
	}
	
	/**
	 * @param	cause	the cause for throwing this Exception
	 */
	public JspException(Throwable cause) {
		super(cause);
	}
}
