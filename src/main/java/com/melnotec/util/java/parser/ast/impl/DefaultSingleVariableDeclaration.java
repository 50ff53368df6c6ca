package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.Type;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type SINGLEVARIABLEDECLARATION. It is populated as nodes of types TYPE, WHITESPACE and
 * NAME, in that order.
 */
public class DefaultSingleVariableDeclaration extends AbstractASTNode implements SingleVariableDeclaration {
	public DefaultSingleVariableDeclaration() {
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#getName()
	 */
	public Name getName() {
		return (Name) getNodeOfType(NAME);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#getType()
	 */
	public Type getType() {
		return (Type) getNodeOfType(TYPE);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#modifiers()
	 */
	public int modifiers() {
		return getModifiers(0);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#setModifiers(int)
	 */
	public void setModifiers(int modifiers) {
		// Existing modifiers are removed first, so the new value replaces the old bits rather than
		// being merged with them.
		removeModifiers(-1);
		setModifiers(modifiers, -1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#setName(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setName(Name name) {
		// The name is anchored before the first node of type JAVATOKEN, or before null when there
		// is none.
		defaultSetChildOperationBefore(name, getName(), getNodeOfType(JAVATOKEN));
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#setType(com.melnotec.util.java.parser.ast.Type)
	 */
	public void setType(Type type) {
		// The type goes before the name. Without a name it falls back to the JAVATOKEN node, so the
		// type still comes first.
		ASTNode beforeNode = getName();
		if (beforeNode == null) beforeNode = getNodeOfType(JAVATOKEN);
		defaultSetChildOperationBefore(type, getType(), beforeNode);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#getExtraArrayDims()
	 */
	public int getExtraArrayDims() {
		// Each token of type 95 counts as one extra dimension. For example, two such tokens give
		// 2.
		return getJavaTokensOfType(95).size();
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SingleVariableDeclaration#setExtraArrayDims(int)
	 */
	public void setExtraArrayDims(int dims) {
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return SINGLEVARIABLEDECLARATION;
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
		return new DefaultSingleVariableDeclaration();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		return Arrays.asList( new ASTNode[] {
			factory.createNode(TYPE),
			factory.createNode(WHITESPACE),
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
