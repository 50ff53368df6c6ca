/*
 * Models a method call as an optional receiver Expression with a 101 token, then the method Name,
 * a 91 token, the argument Expressions and a 92 token. Each getter finds the 101 or 91 token and
 * searches a child-index range around it, so parts are found by where they sit relative to those
 * tokens. The setters use the same tokens as anchors.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Node of type SIMPLEMETHODINVOCATION. Children run: optional Expression, token 101, Name, token
 * 91, comma-separated arguments, token 92.
 */
public class DefaultSimpleMethodInvocation extends AbstractASTNode implements SimpleMethodInvocation {
	public DefaultSimpleMethodInvocation()	{}

	/**
	 * @see com.melnotec.util.java.parser.ast.SimpleMethodInvocation#getArguments()
	 */
	public List getArguments() {
		// Without a 91 token there is no argument section, so an empty list is returned. Otherwise
		// Expression children are collected from the 91 token's index to the end of the child
		// list.
		JavaToken openBracket = getJavaTokenOfType(91);
		if (openBracket == null) return Collections.EMPTY_LIST;
		return getNodesOfType(Expression.class, indexOfChild(openBracket), children.size());
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SimpleMethodInvocation#getExpression()
	 */
	public Expression getExpression() {
		// The receiver is searched only before the 101 token, so with no 101 token no receiver is
		// reported, even if an Expression child exists.
		JavaToken dot = getJavaTokenOfType(101);
		if (dot == null) return null;
		return (Expression)getNodeOfType(Expression.class, -1, indexOfChild(dot), 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SimpleMethodInvocation#getMethodName()
	 */
	public Name getMethodName() {
		// The method Name is searched between the 101 token and the 91 token, which keeps a Name
		// used as the receiver from being returned. Without a 91 token the result is null.
		JavaToken dot = getJavaTokenOfType(101);
		JavaToken openBracket = getJavaTokenOfType(91);
		if (openBracket == null) return null;
		return (Name) getNodeOfType(NAME, indexOfChild(dot), indexOfChild(openBracket), 1);
	}

	public void addArgumentBefore(Expression newArgument, Expression beforeNode) {
		// The current arguments and the 92 token are passed to the inherited comma-list helper
		// together with beforeNode.
		addToCommaListBefore(newArgument, beforeNode, getArguments(), safeGetJavaTokenOfType(92));
	}

	public void removeArgument(Expression expression) {
		removeFromCommaList(expression, getArguments());
	}

	public void removeAllArguments() {
		removeAllFromList(getArguments());
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SimpleMethodInvocation#setExpression(com.melnotec.util.java.parser.ast.Expression)
	 */
	public void setExpression(Expression expression) {
		// The receiver is set first, with a null anchor, so that a newly added 101 token can then
		// be placed directly after it.
		defaultSetChildOperationAfter(expression, getExpression(), null);
		
		JavaToken dot = getJavaTokenOfType(101);
		// Keeps the 101 token paired with the receiver: a new receiver with no 101 token gets one,
		// and clearing the receiver removes the existing 101 token.
		if (expression != null && dot == null)
			addChildAfter(createJavaToken(101), expression);
		else if (expression == null && dot != null)
			removeChild(dot);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SimpleMethodInvocation#setMethodName(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setMethodName(Name name) {
		// The Name is anchored before the 91 token so that it stays ahead of the argument list.
		defaultSetChildOperationBefore(name, getMethodName(), safeGetJavaTokenOfType(91));
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return SIMPLEMETHODINVOCATION;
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
		return new DefaultSimpleMethodInvocation();
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getChildrenForPopulate(com.melnotec.util.java.parser.ASTNodeFactory)
	 */
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		return Arrays.asList(new ASTNode[] {
			factory.createNode(NAME),
			createJavaToken(factory, 91),
			createJavaToken(factory, 92)
		});
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getExpectedChildCount()
	 */
	protected int getExpectedChildCount()
	{
		return 6;
	}
	
}
