/*
 * Represents an assignment expression as left and right Expression children split by an operator,
 * which is the first type-JAVATOKEN child. Getters search before or after that operator, and fall
 * back to the first or second Expression child when it is absent. The expression setters need the
 * operator to be present and throw IllegalArgumentException otherwise, so setOperator or
 * populating must come first. getOperatorType reports -1 when there is no operator, and
 * setOperator(-1) removes the operator.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultAssignmentExpression extends AbstractASTNode
        implements AssignmentExpression
{

    /**
     * The operator (a type-JAVATOKEN node) splits the two sides, and the LHS is looked for before
     * it. Without an operator the LHS is the first Expression child.
     */
    public Expression getLHSExpression()
    {
        ASTNode operator = getNodeOfType(JAVATOKEN);
        if (operator == null) {
            return (Expression) getNodeOfType(Expression.class, 1);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            -1, 
            indexOfChild(operator), 
            1);
    }
    
    public JavaToken getOperator()
    {
        // Returns null when the node has no JAVATOKEN child.
        return (JavaToken)getNodeOfType(JAVATOKEN);
    }

    /**
     * The same -1 is the value setOperator treats as a removal request, so passing this result
     * back to setOperator keeps a node without an operator.
     */
    public int getOperatorType()
    {
        JavaToken operator = getOperator();
        if (operator == null) {
            return -1;
        }
        return operator.getTokenType();
    }

    /**
     * Without an operator, the second Expression child is the RHS. Otherwise the search runs from
     * the operator's index to the end of the children.
     */
    public Expression getRHSExpression()
    {
        ASTNode operator = getNodeOfType(JAVATOKEN);
        if (operator == null) {
            return (Expression) getNodeOfType(Expression.class, 2);
        }
        return (Expression) getNodeOfType(
            Expression.class, 
            indexOfChild(operator), 
            children.size(), 
            1);
    }

    /**
     * The operator is the only anchor for the left side, so without it there is no position for
     * the LHS and the call is refused.
     */
    public void setLHSExpression(Expression leftExp)
    {
        ASTNode assignOp =  getNodeOfType(JAVATOKEN);
        if (assignOp == null) {
            throw new IllegalArgumentException(
                "ASTNode has not been populated before modification");
        }
        defaultSetChildOperationBefore(leftExp, getLHSExpression(), assignOp);
    }

    /**
     * When there is no operator, the new token goes after the first Expression child if one
     * exists, so an LHS-only node becomes LHS then operator. With no expressions at all, the token
     * is added with a null anchor. An existing operator is replaced by a fresh token of the new
     * type rather than changed in place.
     */
    public void setOperator(int operatorType)
    {
        if (operatorType == -1) {
            removeOperator();
            return;
        }
        ASTNode op =  getNodeOfType(JAVATOKEN);
        if (op == null) {
            List expList = getNodesOfType(Expression.class);
            if (expList.size() > 0) {
                addChildAfter(
                    createJavaToken(operatorType), 
                    (Expression)expList.get(0));
            } else {
                addChildBefore(
                    createJavaToken(operatorType), null);
            }
        } else {
            replaceChild(
                createJavaToken(operatorType), op);
        }
    }
    
   private void removeOperator()
    {
        ASTNode op = getNodeOfType(JAVATOKEN);
        if (op != null) {
            removeChild(op);
        }
    }   

    /**
     * Has the same precondition as setLHSExpression, with the operator anchoring the right side
     * instead of the left.
     */
    public void setRHSExpression(Expression rightExp)
    {
        ASTNode assignOp =  getNodeOfType(JAVATOKEN);
        if (assignOp == null) {
            throw new IllegalArgumentException(
                "ASTNode has not been populated before modification");
        }
        defaultSetChildOperationAfter(
            rightExp, getRHSExpression(), assignOp);
    }

    public int getNodeType()
    {
        return ASSIGNMENTEXPRESSION;
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultAssignmentExpression();
    }

    protected boolean preVisit(ASTVisitor visitor)
    {
        return visitor.preVisit(this);
    }

    protected void postVisit(ASTVisitor visitor)
    {
        visitor.postVisit(this);
    }

    protected boolean visitThis(ASTVisitor visitor)
    {
        return visitor.visit(this);
    }

    /**
     * The populated form is NAME, a type-102 operator token, NAME: the smallest complete
     * name-operator-name assignment.
     */
    protected List getChildrenForPopulate(ASTNodeFactory factory)
    {
        return Arrays.asList(
            new Object[]
            {
                factory.createNode(NAME),
                createJavaToken(factory, 102),
                factory.createNode(NAME),                
            });
    }
    
    protected int getExpectedChildCount()
    {
        return 5;
    }
    
}
