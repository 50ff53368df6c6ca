/*
 * Base class for JSP tree nodes, built on the Java AbstractASTNode. Subclasses supply the
 * JSPASTVisitor hooks, and getNodeOfTokenType finds their marker tokens among direct children by
 * token type. getAsString reuses the inherited content string. getFactory returns a new
 * DefaultJSPASTNodeFactory, and checkIfJSPASTNodeFactory accepts only that class or a subclass.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.Iterator;

public abstract class AbstractJSPASTNode extends AbstractASTNode implements JSPASTNode{

	/**
	 * Every JSP node answers true here unless a subclass overrides it.
	 */
	public boolean isWhitespace() {
		return true;
	}
	
	public abstract boolean preVisit(JSPASTVisitor visitor);
	public abstract boolean visit(JSPASTVisitor visitor);
	public abstract void postVisit(JSPASTVisitor visitor);


	/**
	 * Returns the first direct child token with the given token type, or null. Only children of
	 * node type JSP_TOKEN are treated as tokens, and grandchildren are never searched.
	 */
	public JSPToken getNodeOfTokenType(int tokenType) {
		if(children.size() == 0)
			return null;
		ASTNode child;
		
		for(Iterator it = children.iterator(); it.hasNext();){
			child = (ASTNode)it.next();
			if(child.getNodeType()== JSPASTNodeConstants.JSP_TOKEN){
				// A failed cast prints its stack trace and is skipped, so the search goes on with
				// the next child.
				try{
				JSPToken aToken = (JSPToken)child;
				if(aToken.getTokenType()== tokenType)
					return aToken;
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public String getAsString(){
		return this.getContentAsString();
	}
	
	protected void checkIfJSPASTNodeFactory(ASTNodeFactory factory) {
		// A null factory also fails this test and ends in the IllegalArgumentException below.
		if (factory != null && factory instanceof DefaultJSPASTNodeFactory){
			return;
		}
		throw new IllegalArgumentException("Factory supplied is not a JSP Node Factory.");
	}

	public ASTNodeFactory getFactory() {
		// A new factory is made on every call; none is cached.
		return new DefaultJSPASTNodeFactory();
	}

}
