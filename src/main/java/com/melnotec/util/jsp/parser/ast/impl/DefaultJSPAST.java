package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.DefaultAST;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPSymbolTable;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;

public class DefaultJSPAST extends DefaultAST {

	private WebProject webProject;
	
	/**
	 * Every name built by getQualifiedName from a JSP top level starts with this prefix.
	 */
	public static final String  JSP_QUALIFIED_NAME_PREFIX = "com.melnotec.jsp.generated.";
	public static final int JSP_QUALIFIED_NAME_PREFIX_LENGTH = JSP_QUALIFIED_NAME_PREFIX.length();
	
	public DefaultJSPAST(ASTNode root, Source source, WebProject aWebProject) {
		super(root, source);
		webProject = aWebProject;
	}

	public TopLevel getTopLevel() {
		// Only a JSP_TOPLEVEL root counts as the top level. For any other root this returns
		// null.
		if (getRoot().getNodeType() == JSPASTNodeConstants.JSP_TOPLEVEL)
			return (TopLevel) getRoot();
		return null;
	}	
	
	protected void createSymbolTable(){
		symbolTableId = getId();
		// The table is built with the web project passed to the constructor.
		symbolTable = new JSPSymbolTable(this, webProject);
	}

	

	public WebProject getWebProject() {
		return webProject;
	}
	
	
	/**
	 * Returns the fully qualified class name.
	 */
	public String getQualifiedName() {
		// The path is mapped to a class name. For example, "/admin/login.jsp" becomes
		// "com.melnotec.jsp.generated.admin.login". Only one leading slash and a ".jsp" suffix are
		// removed, so "a/b.jspf" becomes "com.melnotec.jsp.generated.a.b.jspf".
		final TopLevel tl = getTopLevel();
		if (tl instanceof JSPTopLevel) {
			String contextRelativePath = ((JSPTopLevel) tl).getContextRelativePath();

			if (contextRelativePath.endsWith(".jsp")) {
				contextRelativePath = contextRelativePath.substring(0, contextRelativePath.length()-4);
			}
			if(contextRelativePath.startsWith("/")) {
				contextRelativePath = contextRelativePath.substring(1, contextRelativePath.length());
			}
			String packageName = contextRelativePath.replace('/','.');
		
			return JSP_QUALIFIED_NAME_PREFIX + packageName;
		}
		// A top level that is not a JSP top level falls back to the plain name.
		return getName();
	}
	

	
}
