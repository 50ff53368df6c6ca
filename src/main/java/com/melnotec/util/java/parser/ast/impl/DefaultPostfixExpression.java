package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.PostfixExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type POSTFIXEXPRESSION. Its children are an Expression followed by a token of node type
 * JAVATOKEN, and both setters keep that order.
 */
public class DefaultPostfixExpression extends AbstractASTNode implements PostfixExpression {
	public DefaultPostfixExpression() {
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PostfixExpression#getLHSExpression()
	 */
	public Expression getLHSExpression() {
		// Returns the first child assignable to Expression.
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PostfixExpression#getPostfixOperator()
	 */
	public JavaToken getPostfixOperator() {
		return (JavaToken) getNodeOfType(JAVATOKEN);
	}
	
	/**
	 * Returns -1 when there is no operator token, so callers can compare types without a null
	 * check.
	 */
	public int getPostfixOperatorType()
	{
		JavaToken token = getPostfixOperator();
		return token == null ? -1 : token.getTokenType();
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PostfixExpression#setLHSExpression(com.melnotec.util.java.parser.ast.Expression)
	 */
	public void setLHSExpression(Expression expression) {
		// The expression is placed with the operator token as its anchor, so it stays the left
		// child.
		defaultSetChildOperationBefore(expression, getLHSExpression(), getPostfixOperator());
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PostfixExpression#setPostfixOperator(int)
	 */
	public void setPostfixOperator(int operatorType) {
		// The token is placed after the current expression, so the operator keeps its place after
		// the operand.
		defaultSetChildOperationAfter(createJavaToken(operatorType), getPostfixOperator(), getLHSExpression());
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return POSTFIXEXPRESSION;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#preVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean preVisit(ASTVisitor visitor)
	{
		return visitor.preVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#postVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected void postVisit(ASTVisitor visitor)
	{
		visitor.postVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#visitThis(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean visitThis(ASTVisitor visitor)
	{
		return visitor.visit(this);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#cloneThis()
	 */
	protected AbstractASTNode cloneThis()
	{
		return new DefaultPostfixExpression();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		// A freshly populated node holds a node of type NAME followed by a token of type 57.
		return Arrays.asList(new ASTNode[] {
			factory.createNode(NAME),
			createJavaToken(57)
		});
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getExpectedChildCount()
	 */
	protected int getExpectedChildCount()
	{
		return 2;
	}
	
}
