/*
 * Represents an array access as an AST node. Its array and index Expression children are found by
 * their position relative to the token of type 95. Getters split the children at that token, and
 * setters replace or insert the matching expression on its side of the token. A freshly populated
 * node holds a NAME, the type-95 token, a NUMERICLITERAL and a type-96 token, matching the
 * expected child count of 4.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultArrayAccess extends AbstractASTNode implements ArrayAccess
{

    public Expression getArrayExpression()
    {
        // Without the type-95 token, the first Expression child is taken as the array. Otherwise
        // the search range ends at the token's child index, so only children before the token
        // count.
        JavaToken leftSquareBracket = getJavaTokenOfType(95);
        if (leftSquareBracket == null) {
            return (Expression) getNodeOfType(Expression.class, 1);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            -1, 
            indexOfChild(leftSquareBracket), 
            1);
    }

    public Expression getIndexExpression()
    {
        // Mirrors getArrayExpression. The second Expression child is used when the token is
        // missing; otherwise the search runs from the token's index to the end of the children.
        JavaToken leftSquareBracket = getJavaTokenOfType(95);
        if (leftSquareBracket == null) {
            return (Expression) getNodeOfType(Expression.class, 2);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            indexOfChild(leftSquareBracket), 
            children.size(), 
            1);
    }

    public void setArrayExpression(Expression array)
    {
        // The type-95 token is the anchor, so the array expression is kept on the token's left
        // side.
        defaultSetChildOperationBefore(
            array, getArrayExpression(),
            safeGetJavaTokenOfType(95));
    }

    public void setIndexExpression(Expression index)
    {
        defaultSetChildOperationAfter(
            index, getIndexExpression(),
            safeGetJavaTokenOfType(95));
    }

    public int getNodeType()
    {
        return ARRAYACCESS;
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultArrayAccess();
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

    protected List getChildrenForPopulate(ASTNodeFactory factory)
    {
        return Arrays.asList(
            new Object[]
            {
                factory.createNode(NAME),
                createJavaToken(factory, 95),
                factory.createNode(NUMERICLITERAL),
                createJavaToken(factory, 96)
            });
    }

    @Override
    protected int getExpectedChildCount()
    {
        return 4;
    }
}
