/*
 * A statement node that wraps a single expression, exposed through one getter and setter pair.
 */
package com.melnotec.util.java.parser.ast;

public interface ExpressionStatement extends Statement {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpression);
}
