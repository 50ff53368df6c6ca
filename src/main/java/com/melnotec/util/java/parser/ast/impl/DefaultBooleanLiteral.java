/*
 * Holds a boolean literal as one token child. setLiteralValue picks token 46 for true or 16 for
 * false, then either inserts that token or replaces the current one. getLiteralValue reads the
 * node's text back as a string.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.BooleanLiteral;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultBooleanLiteral extends AbstractASTNode implements BooleanLiteral {

	public String getLiteralValue() {
		return getContentAsString();
	}

	public void setLiteralValue(boolean literalValue) {
		JavaToken jt = (JavaToken) getNodeOfType(JAVATOKEN);
		// With no token yet, the new one is added with a null anchor; otherwise the old token is
		// swapped out, so there is still one child.
		if (jt == null) {
			addChildBefore(
				createJavaToken(literalValue ? 46 : 16),
				null);
		} else {
			replaceChild(
				createJavaToken(literalValue ? 46 : 16),
				jt);
		}
	}

	public int getNodeType() {
		return BOOLEANLITERAL;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultBooleanLiteral();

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
		// Token 16 is the one setLiteralValue uses for false, so a freshly populated literal reads
		// as false.
		return Arrays.asList(new Object[] { createJavaToken(factory, 16), });
	}

	protected int getExpectedChildCount() {
		return 1;
	}

}
