/*
 * Java TopLevel root whose context-relative path DefaultJSPAST maps to a class name.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.TopLevel;

//for nodeType 0
public interface JSPTopLevel extends TopLevel, JSPASTNode {
	public String getContextRelativePath();
	public void setContextRelativePath(String path);
}
