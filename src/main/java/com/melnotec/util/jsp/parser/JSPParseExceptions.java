/*
 * Fixed message texts for JSP parse errors, one numbered constant each; as interface fields they
 * are public static final and can be passed as the msg argument of JspParseException.
 */
package com.melnotec.util.jsp.parser;

public interface JSPParseExceptions {
	
	String MSG0001 = "Error reading JSP File";
	String MSG0002 = "Un-Terminated Attribute List";
	String MSG0003 = "Value less attribute";
	String MSG0004 = "Missing attribute value end Delimiter";
	String MSG0005 = "Non-terminated JSP Comment";
	String MSG0006 = "Improper Tag Termination";
	String MSG0007 = "Missing mandatory \"prefix\" attribute in taglib directive";
	String MSG0008 = "Empty \"prefix\" attribute value in taglib directive";
	
	String MSG0009 = "Non-Terminated JSP Expression";
	String MSG0010 = "Non-Terminated JSP Standard Action";
	String MSG0011 = "Missing Attribute Value";
	String MSG0012 = "Missing Attribute Equals Character";
	String MSG0013 = "Missing Scriptlet end token.";
	String MSG0014 = "Improperly Terminated Attribute Value";	
	
}
