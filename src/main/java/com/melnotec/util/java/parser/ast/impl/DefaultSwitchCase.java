package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.SwitchCase;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Node of type SWITCHCASE: case Expression : Statements, or default : Statements. The statements
 * are the Statement children after the token of type 99.
 */
public class DefaultSwitchCase extends AbstractASTNode implements SwitchCase {

	public Expression getExpression() {
		// A default label (token 11) has no expression.
		if (isDefault()) {
			return null;
		}
		return (Expression) getNodeOfType(Expression.class, 1);
	}

	public void setExpression(Expression newExpr) {
		if (isDefault()) {
			if (newExpr == null) {
				return;
			}
			// The label becomes a case label.
			JavaToken defaultToken = getJavaTokenOfType(11);
			replaceChild(createJavaToken(6), defaultToken);
		}
		defaultSetChildOperationAfter(newExpr, getExpression(), safeGetJavaTokenOfType(6));
	}

	public List getStatements() {
		return getNodesOfType(Statement.class,
				indexOfChild(safeGetJavaTokenOfType(99)), children.size());
	}

	public void setStatements(List statements) {
		removeAllStatements();
		for (Iterator i = statements.iterator(); i.hasNext();) {
			addStatementBefore((Statement) i.next(), null);
		}
	}

	public void addStatementBefore(Statement node, Statement beforeNode) {
		addChildBefore(node, beforeNode);
	}

	public void removeStatement(Statement node) {
		removeChild(node);
	}

	public void removeAllStatements() {
		List statements = getStatements();
		for (Iterator i = statements.iterator(); i.hasNext();) {
			removeChild((ASTNode) i.next());
		}
	}

	public boolean isDefault() {
		return getJavaTokenOfType(11) != null;
	}

	public void makeDefault() {
		if (isDefault()) {
			return;
		}
		Expression expression = getExpression();
		if (expression != null) {
			removeChild(expression);
		}
		replaceChild(createJavaToken(11), safeGetJavaTokenOfType(6));
	}

	public int getNodeType() {
		return SWITCHCASE;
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
		return new DefaultSwitchCase();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 6),
			factory.createNode(BOOLEANLITERAL),
			createJavaToken(factory, 99)
		});
	}

	protected int getExpectedChildCount() {
		return 6;
	}

}
