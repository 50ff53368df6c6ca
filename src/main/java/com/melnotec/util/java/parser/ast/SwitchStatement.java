/*
 * A switch node holding a selector expression and a List of SwitchCase nodes. The list can be
 * replaced wholesale or edited by insert-before, single removal and clear.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface SwitchStatement extends Statement {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpr);

    public abstract List getSwitchCases();

    public abstract void setSwitchCases(List newCases);

    /**
     * Insert-before is the only positional insertion this interface offers for cases.
     */
    public void addSwitchCaseBefore(SwitchCase node, SwitchCase beforeNode);

    public void removeSwitchCase(SwitchCase node);

    public void removeAllSwitchCases();

}
