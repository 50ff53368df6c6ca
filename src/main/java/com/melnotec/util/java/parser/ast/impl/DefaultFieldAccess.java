/*
 * Models a field access laid out as an Expression, a type 101 token and a field Name. Both getters
 * use the type 101 token as a divider: the expression is sought in front of it and the name after
 * it. Without the token, each getter falls back to the first child of the wanted kind.
 * setFieldName anchors after the type 101 token, while setExpression passes null because nothing
 * precedes the expression.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;

import java.util.Arrays;
import java.util.List;

public class DefaultFieldAccess extends AbstractASTNode implements FieldAccess {

    public Expression getExpression() {
        final JavaToken javaToken = this.getJavaTokenOfType(101);
        if (javaToken == null) {
            return (Expression) this.getNodeOfType(Expression.class, 1);
        }
        // The range from -1 to the token's index covers only children before the token, so the
        // field name after it is never returned as the expression.
        return (Expression) this.getNodeOfType(Expression.class, -1, indexOfChild(javaToken), 1);
    }

    public Name getFieldName() {
        final JavaToken javaToken = this.getJavaTokenOfType(101);
        if (javaToken == null) {
            return (Name) this.getNodeOfType(NAME);
        }
        // Searching from the token's index to the end keeps a NAME that belongs to the expression
        // before the token from being returned as the field name.
        return (Name) this.getNodeOfType(NAME, indexOfChild(javaToken), this.children.size(), 1);
    }

    public void setExpression(Expression expression) {
        defaultSetChildOperationAfter(expression, getExpression(), null);
    }

    public void setFieldName(Name name) {
        defaultSetChildOperationAfter(name, getFieldName(), safeGetJavaTokenOfType(101));
    }

    public int getNodeType() {
        return FIELDACCESS;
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
        return new DefaultFieldAccess();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // PrimaryExpression . Ident
        return Arrays.asList(new ASTNode[] {factory.createNode(THISEXPRESSION),
                                            this.createJavaToken(factory, 101),
                                            factory.createNode(NAME)});
    }

    /**
     * Three matches the populated children: a this-expression, the type 101 token and a name.
     */
    protected int getExpectedChildCount() {
        return 3;
    }
}
