/*
 * Represents a throw statement whose children are a token of type 43, an expression and a token of
 * type 97, with any whitespace between them. setExpression replaces the current expression in
 * place, or inserts it after the type-43 token when there is none. The visitor hooks dispatch to
 * the ThrowStatement overloads.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ThrowStatement;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type THROWSTATEMENT: throw Expression ;
 */
public class DefaultThrowStatement extends AbstractASTNode implements ThrowStatement {

	public Expression getExpression() {
		// The lookup is by the Expression interface rather than by one node type constant, so any
		// kind of expression child matches.
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	public void setExpression(Expression expression) {
		// The expression is anchored after the throw token.
		defaultSetChildOperationAfter(expression, getExpression(), safeGetJavaTokenOfType(43));
	}

	public int getNodeType() {
		return THROWSTATEMENT;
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
		return new DefaultThrowStatement();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// A freshly populated node must already hold an expression, so a boolean literal node from
		// the factory fills that place until setExpression replaces it.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 43),
			factory.createNode(BOOLEANLITERAL),
			createJavaToken(factory, 97)
		});
	}

	protected int getExpectedChildCount() {
		return 4;
	}

}
