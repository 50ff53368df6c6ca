/*
 * Wraps one type declaration as a statement node. The getter reads the first child of type
 * TYPEDECLARATION, the setter replaces that child through the shared child operation, and the
 * visit hooks pass this node to the matching ASTVisitor overloads.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclarationStatement;

import java.util.Arrays;
import java.util.List;

public class DefaultTypeDeclarationStatement extends AbstractASTNode implements TypeDeclarationStatement {

	public TypeDeclaration getTypeDeclaration() {
		return (TypeDeclaration) getNodeOfType(TYPEDECLARATION);
	}

	/**
	 * The declaration found now is handed over as the old child, so the helper can replace it
	 * rather than add a second one; the null anchor leaves placement to that helper.
	 */
	public void setTypeDeclaration(TypeDeclaration decl) {
		defaultSetChildOperationAfter(decl, getTypeDeclaration(), null);
	}

	public int getNodeType() {
		return TYPEDECLARATIONSTATEMENT;
	}

	protected boolean preVisit(ASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	protected void postVisit (ASTVisitor visitor) {
		visitor.postVisit(this);
	}
	
	protected boolean visitThis(ASTVisitor visitor) {
		return visitor.visit(this);
	}
	
	protected AbstractASTNode cloneThis() {
		return new DefaultTypeDeclarationStatement();
	}

	/**
	 * Populating builds a single TYPEDECLARATION child, which agrees with the count of one from
	 * getExpectedChildCount.
	 */
	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] { 
				nodeFactory.createNode(TYPEDECLARATION), 
				});
	}

	protected int getExpectedChildCount() {
		return 1;
	}
}
