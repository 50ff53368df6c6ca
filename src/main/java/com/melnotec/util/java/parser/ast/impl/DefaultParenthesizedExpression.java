/*
 * Parenthesized expression node. The inner Expression is found by class, and setExpression puts a
 * replacement right after the token of type 91, which keeps it inside the pair of tokens.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Three children: the token of type 91, the expression, then the token of type 92. A freshly
 * populated node holds a Name (type NAME) as its expression.
 */
public class DefaultParenthesizedExpression extends AbstractASTNode 
                                            implements ParenthesizedExpression {

  public Expression getExpression() {
    // Lookup is by class rather than by node type, so any Expression implementation counts as the
    // inner expression.
    return (Expression)getNodeOfType(Expression.class, 1);
  }

  public void setExpression(Expression newChild) {
    // With the token of type 91 as anchor, a new expression still lands just after that token when
    // there is no current expression.
    defaultSetChildOperationAfter(newChild, getExpression(), 
                                  safeGetJavaTokenOfType(91));
  }

  public int getNodeType() {
    return PARENTHESIZEDEXPRESSION;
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
    return new DefaultParenthesizedExpression();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    List <ASTNode>list = Arrays.asList(new ASTNode[] {
                                createJavaToken(91),
                                factory.createNode(NAME),
                                createJavaToken(92)
                              });
    return list;
  }

  protected int getExpectedChildCount() {
    // Matches the three children that getChildrenForPopulate makes.
    return 3;
  }
}
