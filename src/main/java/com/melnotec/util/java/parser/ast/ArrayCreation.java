package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface ArrayCreation extends Expression {

	/**
	 * This interface has no setter for dimension expressions. The raw List from
	 * getDimensionExpressions is the only way to reach them.
	 */
	Type getArrayType();

	void setArrayType(Type type);
	
	/**
	 * Returns the list of dimension expressions.
	 */
	List getDimensionExpressions();
	
	ArrayInitializer getArrayInitializer();
	
	void setArrayInitializer(ArrayInitializer initializer);
	
	/**
	 * Returns the total number of dimensions of the array creation.
	 */
	int getDimensions();
}
