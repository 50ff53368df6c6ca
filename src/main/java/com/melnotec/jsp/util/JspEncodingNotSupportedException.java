/*
 * JspParseException subtype whose only constructor passes a message to its parent.
 */
package com.melnotec.jsp.util;

import com.melnotec.util.jsp.parser.JspParseException;

public class JspEncodingNotSupportedException extends JspParseException{

	public JspEncodingNotSupportedException(String message){
		
		super(message);
	}
}
