/*
 * Node holding a condition expression and an optional message expression, both readable and
 * replaceable.
 */
package com.melnotec.util.java.parser.ast;

public interface AssertStatement extends ASTNode {

	Expression getCondition();

	void setCondition(Expression condition);

	Expression getOptionalMessageExpression();

	void setOptionalMessageExpression(Expression expression);
}
