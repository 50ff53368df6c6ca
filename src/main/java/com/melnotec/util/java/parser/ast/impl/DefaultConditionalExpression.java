/*
 * Models a conditional expression node whose children are a condition, a then branch and an else
 * branch, split by tokens of types 98 and 99. Each getter first looks up a separator token and
 * searches only the children on the proper side of it. When the token is absent, the getter falls
 * back to counting Expression children in order: first, second or third. The setters reuse those
 * getters to find the current child, and pass it with a separator token as anchor to
 * defaultSetChildOperationAfter.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultConditionalExpression extends AbstractASTNode implements ConditionalExpression {
    public Expression getCondition() {
        // The condition Expression precedes the '?' Java token when it is present
        final JavaToken javaToken = this.getJavaTokenOfType(98);
        // With no type 98 token there is no boundary, so the first Expression child is taken as
        // the condition.
        if (javaToken == null) {
            return (Expression) this.getNodeOfType(Expression.class, 1);
        }

        // The range runs from -1 up to the token's index, so only children in front of the token
        // are searched; the final 1 selects the first match there.
        return (Expression) this.getNodeOfType(Expression.class, -1, indexOfChild(javaToken), 1);
    }

    public Expression getElseCondition() {
        // The else condition Expression follows the ':' Java token when it is present
        final JavaToken javaToken =  this.getJavaTokenOfType(99);
        if (javaToken == null) {
            // Otherwise take the third expression
            return (Expression) this.getNodeOfType(Expression.class, 3);
        }

        // Searching from the token's index up to the child count covers every child after the
        // token, so the condition and then branch are never returned here.
        return (Expression) this.getNodeOfType(Expression.class, indexOfChild(javaToken), this.children.size(), 1);
    }

    public Expression getThenCondition() {
        // The Then Condition is either the second Expression or is between the '?' and ':' Java tokens
        final JavaToken javaToken = this.getJavaTokenOfType(98);
        final JavaToken javaToken2 = this.getJavaTokenOfType(99);
        // If either token is missing the then branch cannot be bounded on both sides, so the
        // second Expression child is used instead.
        if (javaToken2 == null || javaToken == null) {
            return (Expression) this.getNodeOfType(Expression.class, 2);
        }
        return (Expression) this.getNodeOfType(Expression.class, indexOfChild(javaToken), indexOfChild(javaToken2), 1);
    }

    public void setCondition(Expression expression) {
        // The condition has no token in front of it, so null is passed as the anchor.
        this.defaultSetChildOperationAfter(expression, this.getCondition(), null);
    }

    public void setElseCondition(Expression expression) {
        this.defaultSetChildOperationAfter(expression, this.getElseCondition(), this.safeGetJavaTokenOfType(99));
    }

    public void setThenCondition(Expression expression) {
        this.defaultSetChildOperationAfter(expression, this.getThenCondition(), this.safeGetJavaTokenOfType(98));
    }

    public int getNodeType() {
        return CONDITIONALEXPRESSION;
    }

    protected boolean preVisit(ASTVisitor visitor) {
        return visitor.preVisit(this);
    }

    protected void postVisit(ASTVisitor visitor) {
        visitor.postVisit(this);
    }

    protected boolean visitThis(ASTVisitor visitor) {
        return visitor.visit(this);
    }

    protected AbstractASTNode cloneThis() {
        return new DefaultConditionalExpression();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // Condition ? Then : Else
        return Arrays.asList(new ASTNode[] {factory.createNode(BOOLEANLITERAL),
                this.createJavaToken(factory, 98),
                factory.createNode(NAME),
                this.createJavaToken(factory, 99), factory.createNode(NAME)});

    }

    protected int getExpectedChildCount() {
        return 9;
    }

}
