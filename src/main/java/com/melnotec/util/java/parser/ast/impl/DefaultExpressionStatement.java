/*
 * Models a statement made of an Expression followed by a type 97 token. getExpression returns the
 * first Expression child, and setExpression passes it to defaultSetChildOperationBefore with the
 * type 97 token as anchor. A new node is populated with an assignment expression and that token,
 * the two children getExpectedChildCount reports.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ExpressionStatement;

import java.util.Arrays;
import java.util.List;

public class DefaultExpressionStatement extends AbstractASTNode implements ExpressionStatement {
    
    public Expression getExpression() {
        return (Expression) this.getNodeOfType(Expression.class, 1);
    }

    public void setExpression(Expression expression) {
        // The expression is placed before the ; Java token
        defaultSetChildOperationBefore(expression, getExpression(), this.safeGetJavaTokenOfType(97));
    }

    public int getNodeType() {
        return EXPRESSIONSTATEMENT;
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
        return new DefaultExpressionStatement();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // Expression ;
        return Arrays.asList(new ASTNode[] {factory.createNode(ASSIGNMENTEXPRESSION),
                                            createJavaToken(factory, 97)});
    }

    /**
     * Two counts the expression and the terminating token built in getChildrenForPopulate.
     */
    protected int getExpectedChildCount() {
        return 2;
    }

}
