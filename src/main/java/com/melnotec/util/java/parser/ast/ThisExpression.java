/*
 * Expression node with an optional qualifying Name, read and replaced through a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface ThisExpression extends Expression {

	Name getQualifier();
	void setQualifier(Name qualifier);
}
