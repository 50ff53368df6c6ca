/*
 * Statement node wrapping one variable declaration followed by a token of type 97; populate builds
 * exactly those two children in that order.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationStatement;

import java.util.Arrays;
import java.util.List;

public class DefaultVariableDeclarationStatement extends AbstractASTNode implements VariableDeclarationStatement {

    public VariableDeclaration getVariableDeclaration() {

        return (VariableDeclaration) getNodeOfType(VARIABLEDECLARATION);

    }

    public void setVariableDeclaration(VariableDeclaration variableDeclaration) {

        // The new declaration is placed before the type-97 token found by safeGetJavaTokenOfType,
        // so the declaration stays ahead of that token after a replacement.
        defaultSetChildOperationBefore(variableDeclaration, getVariableDeclaration(), safeGetJavaTokenOfType(97));

    }

    public int getNodeType() {

        return VARIABLEDECLARATIONSTATEMENT;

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

        return new DefaultVariableDeclarationStatement();

    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {

        // A freshly populated statement holds a default variable declaration node and then the
        // type-97 token, which is the layout the setter anchors on.
        return Arrays.asList(new ASTNode[] { factory.createNode(VARIABLEDECLARATION), createJavaToken(factory, 97) });

    }

    protected int getExpectedChildCount() {

        return 2;

    }

}
