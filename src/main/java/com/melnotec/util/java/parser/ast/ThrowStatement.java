/*
 * Statement node that holds the thrown expression, with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface ThrowStatement extends Statement {

	Expression getExpression();
	void setExpression(Expression expression);

}
