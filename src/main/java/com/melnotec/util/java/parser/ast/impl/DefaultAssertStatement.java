/*
 * Represents an assert statement whose condition and optional message are Expression children.
 * They are split by a token of type 99, held as colonToken. Getters pick the expression before or
 * after that token. Setters replace an existing expression, insert a new one at the right anchor,
 * or remove it when given null. Through these setters the type-99 token is added and removed
 * together with the message, and a populated node is a type-2 token, whitespace, a BOOLEANLITERAL
 * and a type-97 token.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AssertStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultAssertStatement extends AbstractASTNode
        implements AssertStatement
{

    public Expression getCondition()
    {
        // Without the type-99 token, the first Expression child is the condition. With it, the
        // search stops at the token's index, so the message is never picked up as the condition.
        JavaToken colonToken = getJavaTokenOfType(99);
        if (colonToken == null) {
            return (Expression) getNodeOfType(Expression.class, 1);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            -1, 
            indexOfChild(colonToken), 
            1);
    }

    public Expression getOptionalMessageExpression()
    {
        // Without the type-99 token, a second Expression child is taken as the message. With it,
        // only children after the token are searched.
        JavaToken colonToken = getJavaTokenOfType(99);
        if (colonToken == null) {
            return (Expression) getNodeOfType(Expression.class, 2);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            indexOfChild(colonToken), 
            children.size(),
            1);
    }

    public void setCondition(Expression condition)
    {
        if (condition == null) {
            removeCondition();
            return;
        }
        Expression oldCondition = getCondition();
        if (oldCondition != null) {
            replaceChild(condition, oldCondition);
            return;
        }
        // A new condition goes before the type-99 token if there is one, so it stays left of the
        // message. Otherwise it goes before the type-97 token that ends the statement.
        JavaToken colonToken = getJavaTokenOfType(99);
        if (colonToken == null) {
            JavaToken semicolon = safeGetJavaTokenOfType(97);
            addChildBefore(condition, semicolon);
        } else {
            addChildBefore(condition, colonToken);
        }
    }
    
    private void removeCondition() 
    {
        Expression condition = getCondition();
        if (condition != null) {
            removeChild(condition);
        }
    }

    /**
     * Cases are checked in this order: null removes the message, an existing message is replaced
     * in place, and a present type-99 token gets the message right after it. Otherwise a new
     * type-99 token and the message are inserted as a pair before the type-97 token. For example,
     * a populated node becomes type-2 token, whitespace, BOOLEANLITERAL, type-99 token, exp,
     * type-97 token.
     */
    public void setOptionalMessageExpression(Expression exp)
    {
        if (exp == null) {
            removeOptionalMessageExpression();
            return;
        }
        
        Expression msgExp = getOptionalMessageExpression(); 
        if (msgExp != null) {
            replaceChild(exp, msgExp);
            return;
        }
        
        JavaToken colonToken = getJavaTokenOfType(99);
        if (colonToken != null) {
            addChildAfter(exp, colonToken);
            return;
        }
        
        JavaToken semicolon = safeGetJavaTokenOfType(97);
        addChildrenBefore(
            Arrays.asList(
                new Object[] {createJavaToken(99), exp}), 
            semicolon);
    }
    
    private void removeOptionalMessageExpression() 
    {
        Expression msgExp = getOptionalMessageExpression();
        if (msgExp == null) {
            return;
        }
        // The type-99 token is removed along with the message so that no separator is left behind.
        // Without the token, only the message is removed.
        JavaToken colonToken = getJavaTokenOfType(99);
        if (colonToken != null) {
            removeChildren(Arrays.asList(new Object[] { colonToken, msgExp }));
            return;
        }
        removeChild(msgExp);
    }

    public int getNodeType()
    {
        return ASSERTSTATEMENT;
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultAssertStatement();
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
                createJavaToken(factory, 2),
                factory.createNode(WHITESPACE),
                factory.createNode(BOOLEANLITERAL),
                createJavaToken(factory, 97)
            });
    }
    
    protected int getExpectedChildCount()
    {
        return 4;
    }

}
