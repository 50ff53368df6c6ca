/*
 * A return statement node that carries an expression, which its accessors name optional.
 */
package com.melnotec.util.java.parser.ast;

public interface ReturnStatement extends Statement {

    public abstract Expression getOptionalExpression();

    public abstract void setOptionalExpression(Expression returnExpr);

}
