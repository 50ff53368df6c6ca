/*
 * A case label node holding its expression and the statements that follow it. That List can be
 * replaced wholesale or edited by insert-before, single removal and clear.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface SwitchCase extends Statement {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpr);

    public abstract List getStatements();

    public abstract void setStatements(List statements);

    public void addStatementBefore(Statement node, Statement beforeNode);

    public void removeStatement(Statement node);

    public void removeAllStatements();

    public abstract boolean isDefault();

    /**
     * This interface has no inverse operation; makeDefault turns the case into the default case,
     * and isDefault reports it.
     */
    public abstract void makeDefault();

}
