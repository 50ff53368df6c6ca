/*
 * Represents a synchronized statement node: its expression and body are found among its children
 * by node type, and each setter puts the new child after a fixed Java token, so the children keep
 * their order.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.SynchronizedStatement;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type SYNCHRONIZEDSTATEMENT: synchronized ( Expression ) Block
 */
public class DefaultSynchronizedStatement extends AbstractASTNode implements SynchronizedStatement {

	public Expression getExpression() {
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	public void setExpression(Expression expression) {
		// The expression is anchored after the token of type 91, so it stays between that token
		// and the token of type 92 that setBody anchors on.
		defaultSetChildOperationAfter(expression, getExpression(), safeGetJavaTokenOfType(91));
	}

	public Block getBody() {
		return (Block) getNodeOfType(BLOCK);
	}

	public void setBody(Block body) {
		defaultSetChildOperationAfter(body, getBody(), safeGetJavaTokenOfType(92));
	}

	public int getNodeType() {
		return SYNCHRONIZEDSTATEMENT;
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
		return new DefaultSynchronizedStatement();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// The children are, in order, token 41, token 91, a BOOLEANLITERAL expression, token 92
		// and a BLOCK body, the order the setters' anchors assume.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 41),
			createJavaToken(factory, 91),
			factory.createNode(BOOLEANLITERAL),
			createJavaToken(factory, 92),
			factory.createNode(BLOCK)
		});
	}

	protected int getExpectedChildCount() {
		return 8;
	}

}
