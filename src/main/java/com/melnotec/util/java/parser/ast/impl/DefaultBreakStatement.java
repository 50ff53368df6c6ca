/*
 * Represents a break statement with an optional label. populate yields only tokens 4 and 97, so
 * getName returns null until setName inserts a NAME child.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.BreakStatement;
import com.melnotec.util.java.parser.ast.Name;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of BreakStatement
 */
public class DefaultBreakStatement extends AbstractASTNode implements BreakStatement {

	public Name getName() {
		return (Name) getNodeOfType(NAME);
	}

	public void setName(Name newLabel) {
		// getName is re-read on each call, so the current label (null when absent) goes to
		// defaultSetChildOperationBefore together with token 97 as the anchor. Setting a label
		// twice passes the first label as the old child.
		defaultSetChildOperationBefore(newLabel, getName(), safeGetJavaTokenOfType(97));
	}

	public int getNodeType() {
		return BREAKSTATEMENT;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultBreakStatement();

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

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		return Arrays.asList(
			new Object[] { createJavaToken(factory, 4), createJavaToken(factory, 97), });
	}

	protected int getExpectedChildCount() {
		return 2;
	}

}
