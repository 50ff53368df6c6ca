/*
 * A single JAVATOKEN child both names the operator and divides the children. The left operand is
 * the first Expression before it and the right operand the first Expression after it. Each getter
 * locates that token afresh, and the setters use it as their anchor, so a node must hold an
 * operator before either operand can be set. setInfixOperator swaps the token for a new one or,
 * when none exists, inserts one after the first Expression child.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

/**
 * Binary expression node. The operator token (node type JAVATOKEN) separates the left and right
 * operands.
 */
public class DefaultInfixExpression extends AbstractASTNode implements InfixExpression {
  public JavaToken getInfixOperator() {
    return (JavaToken) getNodeOfType(JAVATOKEN);
  }

  public int getInfixOperatorType() {
    JavaToken token = getInfixOperator();
    if (token == null) {
      // -1 signals that no operator token exists.
      return -1;
    } else {
      return token.getTokenType();
    }
  }

  public Expression getLHSOperand() {
    ASTNode node = getNodeOfType(JAVATOKEN);
    if (node == null) {
      // Without an operator token the children cannot be split, so the first and second Expression
      // children stand in for the left and right operands.
      return (Expression) getNodeOfType(Expression.class, 1);
    } else {
      return (Expression) getNodeOfType(Expression.class, -1, indexOfChild(node), 1);
    }
  }

  public Expression getRHSOperand() {
    ASTNode node = getNodeOfType(JAVATOKEN);
    if (node == null) {
      return (Expression) getNodeOfType(Expression.class, 2);
    } else {
      return (Expression) getNodeOfType(Expression.class, indexOfChild(node), children.size(), 1);
    }
  }

  public void setLHSOperand(Expression expr) {
    ASTNode anchor = getNodeOfType(JAVATOKEN);
    if (anchor == null) {
      // Both operand setters need the operator token as an anchor, because without it there is no
      // side to place the operand on, so they throw rather than pick a position.
      throw new IllegalStateException("ASTNode has not been populated before modification");
    }
    // The before-variant places the left operand ahead of the operator, while setRHSOperand places
    // its operand after it.
    defaultSetChildOperationBefore(expr, getLHSOperand(), anchor);
  }

  public void setRHSOperand(Expression expr) {
    ASTNode anchor = getNodeOfType(JAVATOKEN);
    if (anchor == null) {
      throw new IllegalStateException("ASTNode has not been populated before modification");
    }
    defaultSetChildOperationAfter(expr, getRHSOperand(), anchor);
  }

  public void setInfixOperator(int operator) {
    ASTNode node = getNodeOfType(JAVATOKEN);
    if (node == null) {
      // With no operator yet, the token goes after the first Expression child, which makes that
      // child the left operand; when there is no Expression at all, a null anchor is passed on.
      List exprs = getNodesOfType(Expression.class);
      if (exprs.size() > 0) {
        addChildAfter(createJavaToken(operator), (ASTNode) exprs.get(0));
      } else {
        addChildAfter(createJavaToken(operator), null);
      }
    } else {
      // Replacing the token node as a whole leaves both operand children untouched.
      replaceChild(createJavaToken(operator), node);
    }
  }

  public int getNodeType() {
    return INFIXEXPRESSION;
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
    return new DefaultInfixExpression();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // The skeleton places two node-type-NAME placeholders around a type-79 operator token.
    return Arrays.asList(new ASTNode[] {
                           factory.createNode(NAME),
                           createJavaToken(factory, 79),
                           factory.createNode(NAME)
                         });
  }

  protected int getExpectedChildCount() {
    return 3 + 2;
  }
}
