/*
 * Declares a token node whose int token type and string value can be set.
 */
package com.melnotec.util.jsp.parser.ast;

//for nodeType 1
public interface JSPToken extends JSPASTNode{

	public int getTokenType();
	public void setTokenType(int tokenType);
	public void setTokenTypeAndValue(int tokenType, String value);
	public void setValue(String newValue);
	public String getAsString();
}
