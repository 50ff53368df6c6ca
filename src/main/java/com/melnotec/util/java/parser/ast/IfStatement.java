/*
 * An if statement node holding a condition, a then-branch body and an else branch, each with its
 * own getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface IfStatement extends Statement {

    public abstract Expression getCondition();

    public abstract void setCondition(Expression expression);

    public abstract Statement getBody();

    public abstract void setBody(Statement ifBody);

    public abstract Statement getElseStatement();

    public abstract void setElseStatement(Statement elseBody);

    /**
     * Lets callers test for an else branch instead of reading getElseStatement directly.
     */
    public abstract boolean hasElseStatement();
}
