/*
 * A do-while loop node that pairs a body statement with its loop condition, and each can be
 * replaced through its setter.
 */
package com.melnotec.util.java.parser.ast;

public interface DoStatement extends Statement {

    public abstract Expression getCondition();

    public abstract void setCondition(Expression newCondition);

    public abstract Statement getBody();

    public abstract void setBody(Statement newBody);
}
