package com.melnotec.util.java.parser.ast;

/**
 * The operator comes before the operand, as in -x or ++i, and is set by its int type code.
 */
public interface PrefixExpression extends Expression {

    public abstract int getPrefixOperatorType();

    /**
     * @param operator
     *            the operator
     */
    public abstract void setOperator(int operator);

    public abstract Expression getOperand();

    public abstract void setOperand(Expression newOperand);

    /**
     * @return the prefix operator token
     */
    public abstract JavaToken getPrefixOperator();
}
