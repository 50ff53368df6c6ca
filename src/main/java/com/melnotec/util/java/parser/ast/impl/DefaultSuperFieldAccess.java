package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type SUPERFIELDACCESS. Children run: optional Name and token 101, then token 39, token
 * 101 and the field Name.
 */
public class DefaultSuperFieldAccess extends AbstractASTNode implements SuperFieldAccess {
	public DefaultSuperFieldAccess() {
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperFieldAccess#getFieldName()
	 */
	public Name getFieldName() {
		// The field name is the Name after the 39 token. Without that token the result is null.
		JavaToken superToken = getJavaTokenOfType(39);
		if (superToken == null)
			return null;
		return (Name)getNodeOfType(NAME, indexOfChild(superToken), children.size(), 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperFieldAccess#getOptionalQualifier()
	 */
	public Name getOptionalQualifier() {
		JavaToken superToken = getJavaTokenOfType(39);
		if (superToken == null)
			return null;
		// A qualifier exists only if a node of type JAVATOKEN precedes the 39 token. The Name is
		// then searched before that node.
		ASTNode dot = getNodeOfTypeBefore(JAVATOKEN, indexOfChild(superToken));
		if (dot == null)
			return null;
		return (Name)getNodeOfType(NAME, -1, indexOfChild(dot), 1);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.SuperFieldAccess#setFieldName(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setFieldName(Name name) {
		// The field name goes after the last 101 token, because a qualifier brings an earlier one.
		List dots = getJavaTokensOfType(101);
		// No 101 token means the node was never populated, so the call fails instead of placing
		// the name nowhere.
		if (dots.size() == 0)
			throw new IllegalStateException("ASTNode has not been populated before modification");
		defaultSetChildOperationAfter(name, getFieldName(), (ASTNode) dots.get(dots.size() - 1));
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.SuperFieldAccess#setOptionalQualifier(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setOptionalQualifier(Name name) {
		// With no node of type JAVATOKEN before the 39 token, the name and a new 101 token are
		// added together as a pair.
		ASTNode oldQualifier = getNodeOfTypeBefore(JAVATOKEN, indexOfChild(safeGetJavaTokenOfType(39)));
		if (oldQualifier == null && name == null)
			return;
		if (oldQualifier == null)
			addChildrenAfter(Arrays.asList(new ASTNode[] { name, createJavaToken(101) }), null);
		else
			defaultSetChildOperationBefore(name, getOptionalQualifier(), oldQualifier);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return SUPERFIELDACCESS;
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
		return new DefaultSuperFieldAccess();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 39),
			createJavaToken(factory, 101),
			factory.createNode(NAME)
		});
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getExpectedChildCount()
	 */
	protected int getExpectedChildCount()
	{
		return 3;
	}
}
