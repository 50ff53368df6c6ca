package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ParserConstants;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ConstructorInvocationStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A this(...) or super(...) invocation, optionally qualified by an expression and a '.' token.
 */
public class DefaultConstructorInvocationStatement extends AbstractASTNode implements ConstructorInvocationStatement {

    /**
     * Returns every Expression from the '(' token to the end. With no '(' there is no argument
     * list, and an immutable empty list is returned.
     */
    public List getArguments() {
        final JavaToken javaToken = this.getJavaTokenOfType(91);
        if (javaToken == null) {
            return Collections.EMPTY_LIST;
        }
        return this.getNodesOfType(Expression.class, indexOfChild(javaToken), children.size());
    }

    public int getConstructorInvocationType() {
        // Returns THIS when a this token is present, SUPER for super and INVALID_CONSTRUCTOR_TYPES
        // for neither. The this token is checked first, so it wins if both occur.
        return ((getJavaTokenOfType(42) != null) ? ParserConstants.THIS : ((getJavaTokenOfType(39) != null) ? ParserConstants.SUPER : ParserConstants.INVALID_CONSTRUCTOR_TYPES));
    }

    public void addArgumentBefore(Expression newArgument, Expression oldArgument) {
        // The ')' token is passed as the end anchor of the comma list.
        addToCommaListBefore(newArgument, oldArgument, getArguments(), safeGetJavaTokenOfType(92));
    }

    public void removeArgument(Expression expression) {
        removeFromCommaList(expression, getArguments());
    }

    public void removeAllArguments() {
        removeAllFromList(getArguments());
    }

    /**
     * Only 11 (this) and 12 (super) are accepted, and any other value, including 10, throws
     * IllegalArgumentException. An existing keyword token is replaced in place rather than
     * duplicated.
     */
    public void setConstructorInvocationType(int newType) {
        if (newType == ParserConstants.THIS) {
            if (getJavaTokenOfType(42) != null) {
                // Current Type is equal to the New Type
                return;
            }

            JavaToken oldToken = getJavaTokenOfType(39);
            if (oldToken != null) {
                // Replace the child
                replaceChild(createJavaToken(42), oldToken);
                return;
            }

            // Add a this Java Token
            JavaToken dotToken = getJavaTokenOfType(101);
            // The keyword goes after the '.' token, so a qualified call reads expr . this.
            addChildAfter(createJavaToken(42), dotToken);
            return;
        }

        // Apart from the this type only the super type is valid
        if (newType != ParserConstants.SUPER) {
            throw new IllegalArgumentException("Invalid Constructor Type");
        }

        if (getJavaTokenOfType(39) != null) {
            // Current Type is equal to the New Type
            return;
        }

        JavaToken oldToken;
        oldToken = getJavaTokenOfType(42);
        if (oldToken != null) {
            // Replace the child
            replaceChild(createJavaToken(39), oldToken);
            return;
        }
        
        // Add a super Java Token
        JavaToken dotToken = getJavaTokenOfType(101);
        addChildAfter(createJavaToken(39), dotToken);
    }

    public Expression getOptionalExpression() {
        JavaToken ppJavaToken = getJavaTokenOfType(91);
        // The qualifier is the last Expression before the '(' token.
        return (Expression) this.getNodeOfType(Expression.class, -1, indexOfChild(ppJavaToken), 1);
    }

    public void setOptionalExpression(Expression expression) {
        Expression lhs = getOptionalExpression();
        // With no current qualifier, a null argument is a no-op. Otherwise the expression goes
        // before an existing '.', or is added together with a new '.'.
        if (lhs == null) {
            // Addition
            if (expression == null) {
                // both are null
                return;
            }
            // Add expression and a '.'
            JavaToken dotToken = getJavaTokenOfType(101);
            if (dotToken == null) {
                // The expression and '.' are added as a pair, so the qualifier is always followed
                // by its separator.
                addChildrenAfter(Arrays.asList(new ASTNode[] { expression, createJavaToken(101) }), null);
                return;
            }

            addChildBefore(expression, dotToken);
            return;
        }

        // Replacement
        replaceChild(expression, lhs);
    }

    public JavaToken getConstructorInvocationToken() {
        // first find a super reference
        // if that fails, try to find a this reference
        JavaToken token = getJavaTokenOfType(39);
        // Looks for super first, unlike getConstructorInvocationType, which checks this first.
        return (token==null) ? getJavaTokenOfType(42) : token;
    }

    public int getNodeType() {
        return CONSTRUCTORINVOCATIONSTATEMENT;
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
        return new DefaultConstructorInvocationStatement();
    }

    /**
     * Populates the this form by default. setConstructorInvocationType may swap the keyword later.
     */
    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // this ( )
        return Arrays.asList(new ASTNode[] {this.createJavaToken(factory, 42),// may be replaced 
                                            this.createJavaToken(factory, 91),
                                            this.createJavaToken(factory, 92)});

    }

}
