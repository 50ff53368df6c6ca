package com.melnotec.util.java.parser.ast;

import java.util.List;

/**
 * The shared base for method-call nodes: an argument list with insert-before, single-removal and
 * remove-all operations. It is Resolvable but not itself an Expression.
 */
public interface MethodInvocation extends ASTNode, Resolvable {

    public abstract List getArguments();

    public abstract void addArgumentBefore(Expression newArgument,
            Expression beforeArgument);

    public abstract void removeArgument(Expression argument);

    public abstract void removeAllArguments();
}
