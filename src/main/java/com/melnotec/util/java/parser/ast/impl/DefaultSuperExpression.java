package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SuperExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type SUPEREXPRESSION. It is populated as a Name of type NAME, a token of type 101 and a
 * token of type 39.
 */
public class DefaultSuperExpression extends AbstractASTNode implements SuperExpression {
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.SuperExpression#getQualifier()
	 */
	public Name getQualifier() {
		// The qualifier is the first child of node type NAME.
		return (Name) getNodeOfType(NAME);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.SuperExpression#setQualifier(com.melnotec.util.java.parser.ast.Name)
	 */
	public void setQualifier(Name name) {
		defaultSetChildOperationAfter(name, getQualifier(), null);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return SUPEREXPRESSION;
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
		return new DefaultSuperExpression();
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		// The populated form already carries a qualifier and its 101 token.
		return Arrays.asList(new ASTNode[] {			
			factory.createNode(NAME),
			createJavaToken(factory, 101),
			createJavaToken(factory, 39)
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
