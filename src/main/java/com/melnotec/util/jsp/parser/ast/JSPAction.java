/*
 * Declares the JSP action node: whether it has a body and which children form that body, getters
 * and setters for its prefix, name, end tokens and attributes, and a test for each standard action
 * name. DefaultJSPAction implements it by searching its direct child tokens.
 */
package com.melnotec.util.jsp.parser.ast;

import java.util.List;

//for nodeType 24
public interface JSPAction extends JSPASTNode{

	public boolean isStandardAction();
	public boolean isBodied();
	public boolean isEmptyBodied();
	public List getChildrenInBody();
	public JSPASTNode getActionEndToken();
	public JSPASTNode getActionEndTagStart();
	public JSPASTNode getActionPrefix();
	public void setActionPrefix(JSPASTNode prefix);
	public JSPASTNode getActionName();
	public void setActionName(JSPASTNode name);
	public List getAttributes();
	public void setAttributes(List attributes);
	public JSPAttribute getAttributeByName(String name);
	public boolean isJSPUseBeanAction();
	public boolean isJSPSetPropertyAction();
	public boolean isJSPGetPropertyAction();
	public boolean isJSPIncludeAction();
	public boolean isJSPForwardAction();
	public boolean isJSPParamAction();
	public boolean isJSPPluginAction();
	public boolean isJSPParamsAction();
	public boolean isJSPFallbackAction();
	public String getPrefixName();
	

}
