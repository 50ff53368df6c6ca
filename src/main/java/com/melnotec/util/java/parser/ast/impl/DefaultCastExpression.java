/*
 * Represents a cast as a fixed row of children: token 91, a TYPE, token 92 and one more node. Each
 * setter first reads the current child through its getter. It then hands that child with an anchor
 * token to defaultSetChildOperationAfter, so the type is placed relative to token 91 and the
 * casted expression relative to token 92.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.Type;

import java.util.Arrays;
import java.util.List;

public class DefaultCastExpression extends AbstractASTNode implements CastExpression {

	public Expression getCastedExpression() {
		// Passes 1 to getNodeOfType rather than taking the first Expression found; the type lookup
		// below uses the plain TYPE form instead.
		return (Expression) getNodeOfType(
			Expression.class,
			1);
	}

	public Type getTypeCastTo() {
		return (Type) getNodeOfType(TYPE);
	}

	public void setCastedExpression(Expression newCastedExpression) {
		defaultSetChildOperationAfter(newCastedExpression, getCastedExpression(), safeGetJavaTokenOfType(92));
	}

	public void setTypeCastTo(Type newType) {
		defaultSetChildOperationAfter(newType, getTypeCastTo(), safeGetJavaTokenOfType(91));
	}

	public int getNodeType() {
		return CASTEXPRESSION;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultCastExpression();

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
		// Populate order is token 91, type, token 92, then a NAME node. Both setters find their
		// anchors from the tokens in this layout.
		return Arrays.asList(
			new Object[] {
				createJavaToken(factory, 91),
				factory.createNode(TYPE),
				createJavaToken(factory, 92),
				factory.createNode(NAME), });
	}

	protected int getExpectedChildCount() {
		return 4;
	}

}
