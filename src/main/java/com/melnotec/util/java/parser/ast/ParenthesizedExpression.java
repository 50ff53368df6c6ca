/*
 * An expression node that wraps one inner expression through a getter and setter pair.
 */
package com.melnotec.util.java.parser.ast;

public interface ParenthesizedExpression extends Expression {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpression);

}
