/*
 * Wraps a single variable declaration as an expression node. getVariableDeclaration reads the
 * first child of type VARIABLEDECLARATION, and setVariableDeclaration passes that child to
 * defaultSetChildOperationAfter as the one to replace, with a null anchor. The visit hooks forward
 * this node to the ASTVisitor overloads for its type.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Expression form holding exactly one variable declaration node of type VARIABLEDECLARATION.
 * setVariableDeclaration sets that single child.
 */
public class DefaultVariableDeclarationExpression extends AbstractASTNode
		implements VariableDeclarationExpression {

	public VariableDeclaration getVariableDeclaration() {
		return (VariableDeclaration) getNodeOfType(VARIABLEDECLARATION);
	}

	public void setVariableDeclaration(VariableDeclaration varDeclaration) {
		defaultSetChildOperationAfter(varDeclaration, getVariableDeclaration(), null);
	}

	public int getNodeType() {
		return VARIABLEDECLARATIONEXPRESSION;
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

	protected AbstractASTNode cloneThis() {
		return new DefaultVariableDeclarationExpression();
	}

	/**
	 * Populating creates only the declaration child, which agrees with the one child expected by
	 * getExpectedChildCount.
	 */
	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] {
				nodeFactory.createNode(VARIABLEDECLARATION),
				});
	}

	protected int getExpectedChildCount() {
		return 1;
	}

	
}
