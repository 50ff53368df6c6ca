/*
 * A for-loop statement node holding a list of initializer expressions, a check expression, a list
 * of increment expressions and a body statement.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface ForStatement extends Statement {

    /**
     * This is a raw List with no element type declared, and this interface offers no setter for it
     * or for the increment list.
     */
    public abstract List getInitializerExpressions();

    public abstract Expression getCheckExpression();

    public abstract void setCheckExpression(Expression newCheckExpr);

    public abstract List getIncrementExpressions();

    public abstract Statement getBody();

    public abstract void setBody(Statement newBody);
}
