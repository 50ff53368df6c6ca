/*
 * Declares an attribute node with a token name and a node value.
 */
package com.melnotec.util.jsp.parser.ast;

//for nodeType 5
public interface JSPAttribute extends JSPASTNode {
	
	public JSPToken getName();
	public void setName(JSPToken name);
	
	public JSPASTNode getValue();
	public void setValue(JSPASTNode value);
}
