package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.SwitchCase;
import com.melnotec.util.java.parser.ast.SwitchStatement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Node of type SWITCHSTATEMENT: switch ( Expression ) { SwitchCases }
 */
public class DefaultSwitchStatement extends AbstractASTNode implements SwitchStatement {

	public Expression getExpression() {
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	public void setExpression(Expression newExpr) {
		defaultSetChildOperationAfter(newExpr, getExpression(), safeGetJavaTokenOfType(91));
	}

	public List getSwitchCases() {
		return getNodesOfType(SWITCHCASE);
	}

	public void setSwitchCases(List newCases) {
		removeAllSwitchCases();
		for (Iterator i = newCases.iterator(); i.hasNext();) {
			addSwitchCaseBefore((SwitchCase) i.next(), null);
		}
	}

	public void addSwitchCaseBefore(SwitchCase node, SwitchCase beforeNode) {
		ASTNode before = beforeNode;
		if (before == null) {
			// no anchor given: insert before the closing brace
			before = safeGetJavaTokenOfType(94);
		}
		addChildBefore(node, before);
	}

	public void removeSwitchCase(SwitchCase node) {
		removeChild(node);
	}

	public void removeAllSwitchCases() {
		removeChildren(getSwitchCases());
	}

	public int getNodeType() {
		return SWITCHSTATEMENT;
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
		return new DefaultSwitchStatement();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 40),
			createJavaToken(factory, 91),
			factory.createNode(BOOLEANLITERAL),
			createJavaToken(factory, 92),
			createJavaToken(factory, 93),
			createJavaToken(factory, 94)
		});
	}

	protected int getExpectedChildCount() {
		return 10;
	}

}
