/*
 * Expression with left and right operands; its operator is set as an int, read back as JavaToken
 * or int.
 */
package com.melnotec.util.java.parser.ast;

public interface AssignmentExpression extends Expression {
	
	JavaToken getOperator();

	void setOperator(int operator);
	
	Expression getLHSExpression();

	void setLHSExpression(Expression expression);
	
	Expression getRHSExpression();

	void setRHSExpression(Expression expression);
	
	int getOperatorType();
}
