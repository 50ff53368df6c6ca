/*
 * Implements a for-statement node. Its parts are not kept in fields; each getter finds them by
 * position, rescanning the children on every call. The first two type-97 tokens split the header
 * into the initializer, check and increment sections, and the body follows the type-92 token. Each
 * setter looks up the current child and an anchor token, then passes both to
 * defaultSetChildOperationAfter so the replacement lands in the same slot. A populated node starts
 * from a skeleton of the type-20, type-91, two type-97 and type-92 tokens plus an empty statement,
 * so it has no initializer, check or increment expressions.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ForStatement;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Statement;

import java.util.Arrays;
import java.util.List;

public class DefaultForStatement extends AbstractASTNode implements ForStatement {
  public Statement getBody() {
    // The count argument 1 selects the first Statement child found.
    return (Statement) getNodeOfType(Statement.class, 1);
  }

  public Expression getCheckExpression() {
    List semicolons = getJavaTokensOfType(97);
    // With fewer than two type-97 tokens the header sections cannot be bounded, so null is
    // returned instead of indexing past the end of the list.
    if (semicolons.size() < 2) {
      return null;
    }
    JavaToken init = (JavaToken) semicolons.get(0);
    JavaToken incr = (JavaToken) semicolons.get(1);
    // The search is limited to the child range bounded by the two tokens' indexes, so initializer
    // and increment expressions are never returned as the check.
    return (Expression) getNodeOfType(Expression.class,
                                       indexOfChild(init), indexOfChild(incr), 1);
  }

  public List getIncrementExpressions() {
    List semicolons = getJavaTokensOfType(97);
    if (semicolons.size() < 2) {
      return null;
    }
    JavaToken incr = (JavaToken) semicolons.get(1);
    JavaToken rParen = getJavaTokenOfType(92);
    // Collects every Expression between the second type-97 token and the type-92 token, so the
    // list can hold more than one entry.
    return getNodesOfType(Expression.class, incr, rParen);
  }

  public List getInitializerExpressions() {
    JavaToken init = safeGetJavaTokenOfType(97);
    // The initializer section is the range from child index 0 up to the first type-97 token.
    return getNodesOfType(Expression.class, 0, indexOfChild(init));
  }

  public void setBody(Statement body) {
    // Anchoring on the type-92 token places a body after it when the node has none yet.
    defaultSetChildOperationAfter(body, getBody(), safeGetJavaTokenOfType(92));
  }

  public void setCheckExpression(Expression expr) {
    JavaToken init = safeGetJavaTokenOfType(97);
    // Anchoring on the first type-97 token puts a new check expression right after it, at the
    // start of the check section.
    defaultSetChildOperationAfter(expr, getCheckExpression(), init);
  }

  public int getNodeType() {
    return FORSTATEMENT;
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
    return new DefaultForStatement();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Arrays.asList(new ASTNode[] {
                           createJavaToken(factory, 20),
                           createJavaToken(factory, 91),
                           createJavaToken(factory, 97),
                           createJavaToken(factory, 97),
                           createJavaToken(factory, 92),
                           factory.createNode(EMPTYSTATEMENT)
                         });
  }
}
