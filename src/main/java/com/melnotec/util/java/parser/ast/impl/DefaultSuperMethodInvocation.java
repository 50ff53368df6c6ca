/*
 * Models a call through super as an optional qualifier Name with its 101 token, then a 39 token, a
 * 101 token, the method Name, a 91 token, the arguments and a 92 token. The getters split the
 * children at the 39 and 91 tokens: the qualifier is searched before 39, the method Name between
 * 39 and 91, and the arguments from 91 onward. The qualifier setter adds a Name and a 101 token as
 * a pair when no token precedes the 39 token.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Node of type SUPERMETHODINVOCATION. Children run: optional Name and token 101, token 39, token
 * 101, Name, token 91, arguments, token 92.
 */
public class DefaultSuperMethodInvocation extends AbstractASTNode implements SuperMethodInvocation {
	public DefaultSuperMethodInvocation() {
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperMethodInvocation#getArguments()
	 */
	public List getArguments() {
		JavaToken openBracket = getJavaTokenOfType(91);
		if (openBracket == null) return Collections.EMPTY_LIST;
		// Without a 91 token an empty list is returned. Otherwise Expression children are gathered
		// from the 91 token's index to the end.
		return getNodesOfType(Expression.class, indexOfChild(openBracket), children.size());
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperMethodInvocation#getMethodName()
	 */
	public Name getMethodName() {
		// Both the 39 and 91 tokens must be present. The Name between them is the method name,
		// which keeps the qualifier Name from being returned.
		JavaToken superKeyword = getJavaTokenOfType(39);
		
		if (superKeyword == null) return null;
		
		JavaToken openBracket = getJavaTokenOfType(91);
		if (openBracket == null) return null;
		return (Name)getNodeOfType(NAME, indexOfChild(superKeyword), indexOfChild(openBracket), 1);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperMethodInvocation#getOptionalQualifier()
	 */
	public Name getOptionalQualifier() {
		JavaToken superKeyword = getJavaTokenOfType(39);
		if (superKeyword == null) return null;
		// The qualifier is searched from index 0 up to the 39 token, so only a Name placed ahead
		// of the 39 token counts.
		return (Name) getNodeOfType(NAME, 0, indexOfChild(superKeyword), 1);
	}

	public void addArgumentBefore(Expression newArgument, Expression beforeNode) {
		// Argument edits work on the list from getArguments. Additions also pass the 92 token to
		// the inherited comma-list helper.
		addToCommaListBefore(newArgument, beforeNode, getArguments(), safeGetJavaTokenOfType(92));
	}

	public void removeArgument(Expression expression) {
		removeFromCommaList(expression, getArguments());
	}

	public void removeAllArguments() {
		removeAllFromList(getArguments());
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperMethodInvocation#setMethodName(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setMethodName(Name name) {
		defaultSetChildOperationBefore(name, getMethodName(), safeGetJavaTokenOfType(91));
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.SuperMethodInvocation#setOptionalQualifier(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setOptionalQualifier(Name name) {
		// A node of type JAVATOKEN before the 39 token marks an existing qualifier.
		JavaToken oldQualifier = (JavaToken) getNodeOfTypeBefore(JAVATOKEN, indexOfChild(safeGetJavaTokenOfType(39)));
		// With no qualifier, a null name is a no-op. Otherwise the name and a new 101 token are
		// added as a pair with a null anchor. An existing qualifier is replaced in place, before
		// the token that follows it.
		if (oldQualifier == null)
		{
			if (name == null) return;
			addChildrenAfter(Arrays.asList(new ASTNode[] { name, createJavaToken(101) }), null);
		}
		else
			defaultSetChildOperationBefore(name, getOptionalQualifier(), oldQualifier);
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return SUPERMETHODINVOCATION;
	}
	
	/**
	 * @see com.melnotec.util.java.parser.ast.ASTNode#preVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean preVisit(ASTVisitor visitor)
	{
		return visitor.preVisit(this);
	}
	
	/**
	 * @see com.melnotec.util.java.parser.ast.ASTNode#postVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected void postVisit(ASTVisitor visitor)
	{
		visitor.postVisit(this);
	}
	
	/**
	 * @see com.melnotec.util.java.parser.ast.ASTNode#visitThis(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean visitThis(ASTVisitor visitor)
	{
		return visitor.visit(this);
	}
	
	/**
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#cloneThis()
	 */
	protected AbstractASTNode cloneThis()
	{
		return new DefaultSuperMethodInvocation();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		// The populated form has no qualifier, so getOptionalQualifier finds nothing before the
		// leading 39 token.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(39),
			createJavaToken(101),
			factory.createNode(NAME),
			createJavaToken(91),
			createJavaToken(92)
		});
	}	
	
}
