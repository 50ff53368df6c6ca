/*
 * Models a do loop whose children run, in order: a type 12 token, the body Statement, tokens 50
 * and 91, the condition Expression, then tokens 92 and 97. The getters take the first Statement
 * and the first Expression child. Each setter anchors the new child after the token that precedes
 * its slot: type 12 for the body and type 91 for the condition.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.DoStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.Statement;

import java.util.Arrays;
import java.util.List;

public class DefaultDoStatement extends AbstractASTNode implements DoStatement {

    public Statement getBody() {
        return (Statement) this.getNodeOfType(Statement.class, 1);
    }

    public Expression getCondition() {
        return (Expression) this.getNodeOfType(Expression.class, 1);
    }

    public void setBody(Statement statement) {
        // Type 12 is the first child, so anchoring after it keeps the body ahead of the type 50
        // token.
        defaultSetChildOperationAfter(statement, getBody(), this.safeGetJavaTokenOfType(12));
    }

    public void setCondition(Expression expression) {
        // Anchoring after type 91 places the condition inside the 91 and 92 token pair.
        defaultSetChildOperationAfter(expression, getCondition(), this.safeGetJavaTokenOfType(91));
    }

    public int getNodeType() {
        return DOSTATEMENT;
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
        return new DefaultDoStatement();
    }

    /**
     * The body starts as node type EMPTYSTATEMENT, the type DefaultEmptyStatement reports, so a new
     * loop body is a lone ';'.
     */
    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // do Statement while ( Condition ) ;
        return Arrays.asList(new ASTNode[] { createJavaToken(factory, 12),
                factory.createNode(EMPTYSTATEMENT),
                createJavaToken(factory, 50),
                createJavaToken(factory, 91),
                factory.createNode(BOOLEANLITERAL),
                createJavaToken(factory, 92),
                createJavaToken(factory, 97)});
    }

    /**
     * Seven matches the populate list: five tokens, the body and the condition.
     */
    protected int getExpectedChildCount() {
        return 7;
    }

}
