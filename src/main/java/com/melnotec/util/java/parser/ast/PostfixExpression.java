/*
 * A postfix operator node whose operand is the LHS expression. Its operator is set as an int code
 * and read back either as that code or as a JavaToken.
 */
package com.melnotec.util.java.parser.ast;

public interface PostfixExpression extends Expression {

    public abstract int getPostfixOperatorType();

    public abstract void setPostfixOperator(int operator);

    public abstract Expression getLHSExpression();

    public abstract void setLHSExpression(Expression newOperand);

    public abstract JavaToken getPostfixOperator();
}
