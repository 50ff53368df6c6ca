/*
 * An expression node that pairs an operand expression with a Type, and both can be replaced
 * through setters.
 */
package com.melnotec.util.java.parser.ast;

public interface InstanceExpression extends Expression {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression expr);

    public abstract Type getType();

    public abstract void setType(Type newName);
}
