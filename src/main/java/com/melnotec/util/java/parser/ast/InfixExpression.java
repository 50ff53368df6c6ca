/*
 * A binary expression node with left and right operand expressions joined by an operator, each of
 * which can be replaced.
 */
package com.melnotec.util.java.parser.ast;

public interface InfixExpression extends Expression {

    public abstract JavaToken getInfixOperator();

    /**
     * The operator is set as an int type code, and it can be read back either as that code or,
     * through getInfixOperator, as a JavaToken.
     */
    public abstract int getInfixOperatorType();

    public abstract void setInfixOperator(int operatorType);

    public abstract Expression getLHSOperand();

    public abstract void setLHSOperand(Expression operand);

    public abstract Expression getRHSOperand();

    public abstract void setRHSOperand(Expression operand);
}
