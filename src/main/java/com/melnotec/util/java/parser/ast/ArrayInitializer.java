package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface ArrayInitializer extends Expression {
	
	/**
	 * Returns the list of expressions being initialized.
	 */
	List getExpressions();

	/**
	 * The list from getExpressions is raw, so adding and removing go through these typed methods.
	 */
	void addExpressionBefore(Expression exp, Expression beforeExp);

	void removeExpression(Expression remove);
}
