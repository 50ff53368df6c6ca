/*
 * Declares a directive node with taglib, page and include tests, a replaceable name node and
 * attribute list, and attribute lookup by name.
 */
package com.melnotec.util.jsp.parser.ast;

import java.util.List;

//for nodeType 11
public interface JSPDirective extends JSPASTNode{
		  
	public boolean isTaglibDirective();
	public boolean isPageDirective();
	public boolean isIncludeDirective();
		 	
	public JSPASTNode getDirectiveName();
	public void setDirectiveName(JSPASTNode directiveName );
	public List getAttributes();
	public void setAttributes(List attributes);
	public JSPAttribute getAttributeByName(String attributeName);

	
	
	
	
}
