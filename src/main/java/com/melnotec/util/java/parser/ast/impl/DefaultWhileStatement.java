/*
 * Models a while loop as a child list of tokens, a condition expression and a body statement.
 * Getters look up the child of the needed class. Setters place the condition after the type-91
 * token and the body with no anchor. Populate builds a minimal loop whose condition is a boolean
 * literal and whose body is an empty statement.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.WhileStatement;

import java.util.Arrays;
import java.util.List;

public class DefaultWhileStatement extends AbstractASTNode implements WhileStatement {

    public Statement getBody() {

        return (Statement) getNodeOfType(Statement.class,1);

    }

    public Expression getCondition() {

        return (Expression) getNodeOfType(Expression.class,1);

    }

    public void setBody(Statement body) {

        defaultSetChildOperationBefore(body, getBody(), null);

    }

    public void setCondition(Expression condition) {

        // The type-91 token is the anchor for the new condition; the populated layout keeps that
        // token directly ahead of the condition.
        defaultSetChildOperationAfter(condition, getCondition(), safeGetJavaTokenOfType(91));

    }

    public int getNodeType() {

        return WHILESTATEMENT;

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

        return new DefaultWhileStatement();

    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {

        // Children in order: tokens 50 and 91, the condition, token 92, then the body.
        return Arrays.asList(new ASTNode[] { createJavaToken(factory, 50), createJavaToken(factory, 91),
                factory.createNode(BOOLEANLITERAL), createJavaToken(factory, 92), factory.createNode(EMPTYSTATEMENT) });

    }

    protected int getExpectedChildCount() {

        return 9;

    }

}
