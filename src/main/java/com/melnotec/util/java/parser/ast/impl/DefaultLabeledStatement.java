/*
 * Labeled statement node whose children hold a label Name, the token of type 99 and a Statement,
 * in that order. Both setters find that token and place their child relative to it, the label
 * before and the statement after, so the token anchors the layout. The visitor hooks dispatch to
 * the LabeledStatement overloads.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.LabeledStatement;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.Statement;

import java.util.Arrays;
import java.util.List;

public class DefaultLabeledStatement extends AbstractASTNode implements
    LabeledStatement {

  public Name getLabel() {
    return (Name) getNodeOfType(NAME);
  }

  public Statement getStatement() {
    // Matches by class rather than by node type, so any Statement implementation is returned,
    // including the EmptyStatement that a fresh node holds.
    return (Statement) getNodeOfType(Statement.class, 1);
  }

  public void setLabel(Name label) {
    // The label is inserted before the token of type 99, or it replaces the current label if there
    // is one.
    defaultSetChildOperationBefore(label, getLabel(), safeGetJavaTokenOfType(
        99));
  }

  public void setStatement(Statement statement) {
    // The statement goes after the token of type 99, so a replacement keeps the label and token in
    // front of it.
    defaultSetChildOperationAfter(statement, getStatement(), safeGetJavaTokenOfType(
        99));
  }

  public int getNodeType() {
    return LABELEDSTATEMENT;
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
    return new DefaultLabeledStatement();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // The EmptyStatement is a placeholder body until setStatement replaces it.
    List children = Arrays.asList(new ASTNode[] {
        factory.createNode(NAME), createJavaToken(99),
        factory.createNode(EMPTYSTATEMENT)});
    return children;
  }

  protected int getExpectedChildCount() {
    return 4;
  }
}
