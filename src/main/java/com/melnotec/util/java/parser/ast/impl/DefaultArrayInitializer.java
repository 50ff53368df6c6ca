/*
 * Represents an array initializer as a brace-delimited, comma-separated list of Expression
 * children. Additions and removals go through the inherited comma-list helpers, which are given
 * the current expressions. The type-94 token serves as the end anchor for insertions. A populated
 * node holds only the type-93 and type-94 tokens, so it starts with no expressions.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.Expression;

import java.util.Arrays;
import java.util.List;

public class DefaultArrayInitializer extends AbstractASTNode
        implements ArrayInitializer
{
    public List getExpressions()
    {
        return getNodesOfType(Expression.class);
    }

    public int getNodeType()
    {
        return ARRAYINITIALIZER;
    }

    public void addExpressionBefore(
        Expression exp,
        Expression beforeExp)
    {
        // The current expressions and the type-94 token are handed to addToCommaListBefore, which
        // places exp in the list ahead of beforeExp.
        addToCommaListBefore(
            exp, beforeExp, getExpressions(),
            safeGetJavaTokenOfType(94));
    }

    public void removeExpression(Expression exp)
    {
        removeFromCommaList(exp, getExpressions());
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultArrayInitializer();
    }

    protected boolean preVisit(ASTVisitor visitor)
    {
        return visitor.preVisit(this);
    }

    protected void postVisit(ASTVisitor visitor)
    {
        visitor.postVisit(this);
    }

    protected boolean visitThis(ASTVisitor visitor)
    {
        return visitor.visit(this);
    }

    /**
     * These two tokens are created with createJavaToken without the factory argument, unlike the
     * tokens in the other node classes.
     */
    protected List getChildrenForPopulate(ASTNodeFactory factory)
    {
        return Arrays.asList(
            new Object[]
            {
                createJavaToken(93),
                createJavaToken(94)
            });
    }

    @Override
    protected int getExpectedChildCount()
    {
        return 3;
    }
}
