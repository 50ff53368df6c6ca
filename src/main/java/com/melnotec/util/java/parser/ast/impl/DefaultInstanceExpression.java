/*
 * Implements a node with an expression on one side of a type-24 token and a type on the other. The
 * getters take the first Expression child and the first Type child. The setters use the type-24
 * token as the dividing anchor, placing the expression before it and the type after it.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.InstanceExpression;
import com.melnotec.util.java.parser.ast.Type;

import java.util.Arrays;
import java.util.List;

public class DefaultInstanceExpression extends AbstractASTNode implements InstanceExpression {
  public Expression getExpression() {
    return (Expression) getNodeOfType(Expression.class, 1);
  }

  public Type getType() {
    // Takes the first Type child in the whole list; it does not search only after the type-24
    // token.
    return (Type) getNodeOfType(Type.class, 1);
  }

  public void setExpression(Expression expr) {
    // The before-variant places the expression ahead of the type-24 token.
    defaultSetChildOperationBefore(expr, getExpression(), safeGetJavaTokenOfType(24));
  }

  public void setType(Type type) {
    defaultSetChildOperationAfter(type, getType(), safeGetJavaTokenOfType(24));
  }

  public int getNodeType() {
    return INSTANCEEXPRESSION;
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
    return new DefaultInstanceExpression();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // In the skeleton, node-type-WHITESPACE children surround the type-24 token, between the
    // expression and type placeholders.
    return Arrays.asList(new ASTNode[] {
                           factory.createNode(NAME),
                           factory.createNode(WHITESPACE),
                           createJavaToken(factory, 24),
                           factory.createNode(WHITESPACE),
                           factory.createNode(TYPE)
                         });
  }

  protected int getExpectedChildCount() {
    // Matches the five children of the populate skeleton.
    return 5;
  }
}
