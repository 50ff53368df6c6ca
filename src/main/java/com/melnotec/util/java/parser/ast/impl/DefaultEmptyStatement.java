/*
 * Represents a statement whose only child is one type 97 token, with no child accessors because
 * that token is its whole content. The visit hooks and cloneThis route to the EmptyStatement
 * visitor overloads and a new instance of this class.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.EmptyStatement;

import java.util.Arrays;
import java.util.List;

/**
 * A statement made of a single ';' token. DefaultDoStatement populates its body with this node
 * type (EMPTYSTATEMENT).
 */
public class DefaultEmptyStatement extends AbstractASTNode implements EmptyStatement {

    public int getNodeType() {
        return EMPTYSTATEMENT;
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
        return new DefaultEmptyStatement();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // The single token here and the expected count of one below describe the same layout, so
        // they must change together.
        return Arrays.asList(new ASTNode[] {createJavaToken(factory, 97)});
    }

    protected int getExpectedChildCount() {
        return 1;
    }
}
