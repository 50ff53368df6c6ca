/*
 * Represents one declared variable as a flat child list holding a name and, optionally, a token of
 * type 102 followed by an initializer expression. That token splits the list: getName looks for
 * the name before it and getInitializer for an expression after it. setInitializer adds or removes
 * the token together with the expression, so the split stays consistent.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;

import java.util.Arrays;
import java.util.List;

public class DefaultVariableDeclarationFragment extends AbstractASTNode implements VariableDeclarationFragment {

    /**
     * Counts the tokens of type 95 among the children; with none present the result is 0.
     */
    public int getExtraArrayDims() {

        return getJavaTokensOfType(95).size();

    }

    public Expression getInitializer() {

        JavaToken assignToken = getJavaTokenOfType(102);

        if (assignToken == null) {
            return null;
        } else {

            // The child index of the type-102 token and children.size() are passed as search
            // bounds, so only nodes after that token are considered.
            return (Expression) getNodeOfType(Expression.class, indexOfChild(assignToken), children.size(), 1);

        }

    }

    public Name getName() {

        JavaToken assignToken = getJavaTokenOfType(102);

        if (assignToken == null) {

            return (Name) getNodeOfType(NAME);

        } else {

            // Bounds of -1 and the type-102 token's index keep the lookup to the part of the child
            // list before that token.
            return (Name) getNodeOfType(NAME, -1, indexOfChild(assignToken),1);

        }

    }

    public boolean hasInitializer() {

        return (getInitializer() != null);

    }

    public void setExtraArrayDims(int dims) {
        // Does nothing
    }

    public void setInitializer(Expression exp) {

        JavaToken assignToken = getJavaTokenOfType(102);

        if (assignToken == null) {

            if (exp == null)
                return;

            List newNodes = Arrays.asList(new ASTNode[] { createJavaToken(102), exp });

            // With no type-102 token yet, the token and the expression are added together, token
            // first, with null passed as the anchor. A null exp returned early above, so a lone
            // token is never created here.
            addChildrenBefore(newNodes, null);

        } else {

            defaultSetChildOperationAfter(exp, getInitializer(), assignToken);

            // Runs after the replacement because the token is its anchor. Removing the token
            // leaves getInitializer and hasInitializer reporting no initializer.
            if (exp == null)
                removeChild(assignToken);

        }

    }

    public void setName(Name name) {

        defaultSetChildOperationAfter(name, getName(), null);

    }

    public int getNodeType() {

        return VARIABLEDECLARATIONFRAGMENT;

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

        return new DefaultVariableDeclarationFragment();

    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {

        return Arrays.asList(new ASTNode[] { factory.createNode(NAME) });

    }

    protected int getExpectedChildCount() {

        return 5;

    }

}
