/*
 * Models a return statement as children that start with a 35 token and end with a 97 token, with
 * an optional Expression between them. The getter finds the Expression by type. The setter anchors
 * it on the 97 token and adds that token when it is missing. The visitor hooks hand this node to
 * the ASTVisitor overloads for its type.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.ReturnStatement;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type RETURNSTATEMENT. The Expression between the leading token and the token of type 97
 * is optional.
 */
public class DefaultReturnStatement extends AbstractASTNode implements ReturnStatement {
	public DefaultReturnStatement()	{}

	/**
	 * @see com.melnotec.util.java.parser.ast.ReturnStatement#getOptionalExpression()
	 */
	public Expression getOptionalExpression() {
		// A freshly populated node holds only the 35 and 97 tokens, so it has no Expression child
		// until one is set.
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.ReturnStatement#setOptionalExpression(com.melnotec.util.java.parser.ast.Expression)
	 */
	public void setOptionalExpression(Expression expression) {
		// The 97 token is looked up before the Expression changes so that it can serve as the
		// insertion anchor. When it is null, the Expression is placed with a null anchor and a new
		// 97 token is then added, also with a null anchor.
		JavaToken semicolon = getJavaTokenOfType(97);
		defaultSetChildOperationBefore(expression, getOptionalExpression(), semicolon);
		if (semicolon == null)
			addChildBefore(createJavaToken(97), null);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return RETURNSTATEMENT;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#preVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean preVisit(ASTVisitor visitor)
	{
		// Each of the three visitor hooks passes this node to the ASTVisitor overload for its own
		// type.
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
		// Returns an empty instance of the same class and copies no children itself.
		return new DefaultReturnStatement();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		return Arrays.asList(new ASTNode[] {
			createJavaToken(35),
			createJavaToken(97)
		});
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getExpectedChildCount()
	 */
	protected int getExpectedChildCount()
	{
		return 4;
	}
	
}
