/*
 * Expression node pairing an array expression with an index expression, each readable and
 * replaceable.
 */
package com.melnotec.util.java.parser.ast;

public interface ArrayAccess extends Expression {
	
	Expression getArrayExpression();

	void setArrayExpression(Expression name);

	Expression getIndexExpression();
	
	void setIndexExpression(Expression expression);
}
