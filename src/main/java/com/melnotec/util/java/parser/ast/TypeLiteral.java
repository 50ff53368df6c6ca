/*
 * Expression node that wraps a Type, with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface TypeLiteral extends Expression {

	Type getType();
	void setType(Type type);

}
