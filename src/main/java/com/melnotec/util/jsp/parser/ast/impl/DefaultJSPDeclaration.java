package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPDeclaration;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A "<%! ... %>" declaration block. Body declarations sit between the start token
 * (JSP_DECLARATION_START) and the end token (JSP_DECLARATION_END).
 */
public class DefaultJSPDeclaration extends AbstractJSPASTNode implements
		JSPDeclaration {

	/*
	 * Operations
	 */

	public void setFieldDeclarations(List fields){
		//remove the existing fields
		removeAllFromList(getFieldDeclarations());
		//add the new ones at the beginning
		addChildrenAfter(fields, null);
	}
	
	public List getFieldDeclarations() {
		return getNodesOfType(ASTNodeConstants.FIELDDECLARATION);
	}

	public void setMethodDeclarations(List methods){
		//remove the existing methods
		removeAllFromList(getMethodDeclarations());
		//add the new ones at the end
		addChildrenBefore(methods, null);
	}
	
	public List getMethodDeclarations() {
		return getNodesOfType(ASTNodeConstants.METHODDECLARATION);
	}

	public void setTypeDeclarations(List typeDecls){
		//remove the existing types
		removeAllFromList(getTypeDeclarations());
		//add the new ones at the end
		addChildrenBefore(typeDecls, null);
	}
	
	public List getTypeDeclarations() {
		return getNodesOfType(ASTNodeConstants.TYPEDECLARATION);
	}

	public void addBodyDeclarationAtEnd(BodyDeclaration node) {
		// added just before the closing tag
		ASTNode endTag = getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_END);
		addChildBefore(node, endTag);
	}

	public void addBodyDeclarationAtBeginning(BodyDeclaration node) {
		// added just after the opening tag
		ASTNode startTag = getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_START);
		addChildAfter(node, startTag);
	}
	
	/**
	 * Walks the whole subtree on every call, so isEmpty pays for a full walk too.
	 */
	public List getAllDeclarations(){
		DeclarationVisitor visitor = new DeclarationVisitor();
		deepVisit(visitor);
		return visitor.retList;
	}
	
	private class DeclarationVisitor extends ASTVisitorAdapter {
		List retList = new ArrayList();
		public boolean visit(ASTNode node){
			// Matches type, method and field declarations (TYPEDECLARATION, METHODDECLARATION,
			// FIELDDECLARATION) but keeps only those whose parent is this block. Members nested
			// inside a declared type are skipped.
			if(node.getNodeType() == ASTNodeConstants.TYPEDECLARATION ||
					node.getNodeType() == ASTNodeConstants.METHODDECLARATION ||
					node.getNodeType() == ASTNodeConstants.FIELDDECLARATION)
				if(node.getParent() == DefaultJSPDeclaration.this)
					retList.add(node);
			// Always true, so the walk continues into every subtree.
			return true;
		}
	}
	
	public boolean isEmpty(){
		return getAllDeclarations().size() == 0;
	}
	
	public void empty(){
		// Keeps only the first and last child (the start and end tokens). Every child in between is removed.
		removeChildren(children.subList(1, children.size() - 1));
	}
	
	/*
	 * AbstractASTNode implementation and overidden
	 */

	protected AbstractASTNode cloneThis() {
		return new DefaultJSPDeclaration();
	}

	protected boolean preVisit(ASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	protected void postVisit(ASTVisitor visitor) {
		visitor.postVisit(this);
	}

	protected boolean visitThis(ASTVisitor visitor) {
		return visitor.visit(this);
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		checkIfJSPASTNodeFactory(factory);

		// A new block holds only "<%!" and "%>". The addBodyDeclaration methods insert relative to
		// these two tokens.
		List children = new ArrayList();
		JSPToken startTag = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_DECLARATION_START);
		startTag.setTokenTypeAndValue(JSPASTNodeConstants.JSP_DECLARATION_START, "<%!");
		children.add(startTag);

		JSPToken endTag = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_DECLARATION_END);
		endTag.setTokenTypeAndValue(JSPASTNodeConstants.JSP_DECLARATION_END, "%>");
		children.add(endTag);
		return children;
	}

	/*
	 * ASTNode implemntation & overridden
	 */

	public int getNodeType() {
		return JSPASTNodeConstants.JSP_DECLARATION;
	}

	/*
	 * JSPASTNode implementation and overidden
	 */

	public boolean preVisit(JSPASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	public boolean visit(JSPASTVisitor visitor) {
		return visitor.visit(this);
	}

	public void postVisit(JSPASTVisitor visitor) {
		visitor.postVisit(this);
	}

}
