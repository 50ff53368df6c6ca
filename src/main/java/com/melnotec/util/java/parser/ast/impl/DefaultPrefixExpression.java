package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.PrefixExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type PREFIXEXPRESSION. It mirrors the postfix form: a token of node type JAVATOKEN comes
 * first and the Expression operand after it.
 */
public class DefaultPrefixExpression extends AbstractASTNode implements
		PrefixExpression {

	public DefaultPrefixExpression() {
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PrefixExpression#getOperand()
	 */
	@Override
	public Expression getOperand() {
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PrefixExpression#getPrefixOperator()
	 */
	@Override
	public JavaToken getPrefixOperator() {
		return (JavaToken) getNodeOfType(JAVATOKEN);
	}

	/**
	 * Returns -1 when there is no operator token.
	 */
	public int getPrefixOperatorType()
	{
		JavaToken token = getPrefixOperator();
		return token == null ? -1 : token.getTokenType();
	}

	@Override
	public void setOperand(Expression expression) {
		// The operand is placed after the operator token, so it stays the right-hand child.
		defaultSetChildOperationAfter(expression, getOperand(), getPrefixOperator());		
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.PrefixExpression#setOperator(int)
	 */
	@Override
	public void setOperator(int tokenType) {
		// The new operator token is placed before the operand, so the prefix order is kept.
		defaultSetChildOperationBefore(createJavaToken(tokenType), getPrefixOperator(), getOperand());		
	}

	public int getNodeType() {
		return PREFIXEXPRESSION;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#preVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	@Override
	protected boolean preVisit(ASTVisitor visitor)
	{
		return visitor.preVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#postVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	@Override
	protected void postVisit(ASTVisitor visitor)
	{
		visitor.postVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#visitThis(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	@Override
	protected boolean visitThis(ASTVisitor visitor)
	{
		return visitor.visit(this);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#cloneThis()
	 */
	@Override
	protected AbstractASTNode cloneThis()
	{
		return new DefaultPrefixExpression();
	}
	
	@Override
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		// Populate order is a token of type 58, then a node of type NAME.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(58),
			factory.createNode(NAME)});
	}
	
	@Override
	protected int getExpectedChildCount()
	{
		return 2;
	}
	
}
