package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.ThisExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type THISEXPRESSION: this, or Name . this when qualified.
 */
public class DefaultThisExpression extends AbstractASTNode implements ThisExpression {

	public Name getQualifier() {
		// The qualifier is the first child of node type NAME.
		return (Name) getNodeOfType(NAME);
	}

	public void setQualifier(Name name) {
		Name old = getQualifier();
		if (old == null && name != null) {
			// A new qualifier goes in front, followed by its 101 token.
			addChildrenAfter(Arrays.asList(new ASTNode[] { name, createJavaToken(101) }), null);
		} else if (old != null && name == null) {
			removeChild(old);
			removeChild(safeGetJavaTokenOfType(101));
		} else {
			defaultSetChildOperationAfter(name, old, null);
		}
	}

	public int getNodeType() {
		return THISEXPRESSION;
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
		return new DefaultThisExpression();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// The populated form is the unqualified this.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 42)
		});
	}

	protected int getExpectedChildCount() {
		return 3;
	}
}
