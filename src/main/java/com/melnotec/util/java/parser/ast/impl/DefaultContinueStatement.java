/*
 * Models a continue statement built from a type 10 token and a terminating type 97 token, with an
 * optional label Name between them. getName returns the first NAME child. setName passes the
 * current label and the type 97 token to defaultSetChildOperationBefore, so a label added to a
 * bare statement is anchored in front of the terminator.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ContinueStatement;
import com.melnotec.util.java.parser.ast.Name;

import java.util.Arrays;
import java.util.List;

public class DefaultContinueStatement extends AbstractASTNode implements ContinueStatement {

    public Name getName() {
        return (Name) this.getNodeOfType(NAME);
    }

    public void setName(Name name) {
        defaultSetChildOperationBefore(name, getName(), this.safeGetJavaTokenOfType(97));
    }

    public int getNodeType() {
        return CONTINUESTATEMENT;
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
        return new DefaultContinueStatement();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // continue ;
        return Arrays.asList(new ASTNode[] { createJavaToken(factory, 10),
                                             createJavaToken(factory, 97)});
    }

    /**
     * Two is the count of the populated form, which has no label, matching the two tokens built in
     * getChildrenForPopulate.
     */
    protected int getExpectedChildCount() {
        return 2;
    }
}
