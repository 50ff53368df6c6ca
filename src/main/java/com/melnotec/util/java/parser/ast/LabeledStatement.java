/*
 * A statement node that attaches a Name label to an inner statement, and each can be replaced
 * through its setter.
 */
package com.melnotec.util.java.parser.ast;

public interface LabeledStatement extends Statement {

    public abstract Name getLabel();

    public abstract void setLabel(Name newName);

    public abstract Statement getStatement();

    public abstract void setStatement(Statement newStatement);
}
