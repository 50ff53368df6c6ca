/*
 * Implements an if-statement node whose condition, body and optional else branch are found by
 * scanning the children around the type-14 token, held as elseToken, rather than kept in fields.
 * When that token is present, the body is the first Statement before it and the else branch the
 * first Statement after it. Without it, the body and else branch are taken as the first and second
 * Statement children. setElseStatement keeps the tokens consistent by inserting or removing the
 * type-14 token together with the branch, while the other setters replace a child in place after
 * its anchor token.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.IfStatement;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Statement;

import java.util.Arrays;
import java.util.List;

public class DefaultIfStatement extends AbstractASTNode implements IfStatement {
  public Statement getBody() {
    JavaToken elseToken = getJavaTokenOfType(14);
    if (elseToken == null) {
      return (Statement) getNodeOfType(Statement.class, 1);
    } else {
      // Bounding the search to children before the type-14 token keeps the else branch from being
      // returned as the body.
      return (Statement) getNodeOfType(Statement.class, -1, indexOfChild(elseToken), 1);
    }
  }

  public Expression getCondition() {
    return (Expression) getNodeOfType(Expression.class, 1);
  }

  public Statement getElseStatement() {
    JavaToken elseToken = getJavaTokenOfType(14);
    if (elseToken == null) {
      return (Statement) getNodeOfType(Statement.class, 2);
    } else {
      // Searches from the type-14 token to the end of the children list and returns the first
      // Statement found.
      return (Statement) getNodeOfType(Statement.class, indexOfChild(elseToken), children.size(), 1);
    }
  }

  public boolean hasElseStatement() {
    // This is derived from getElseStatement, so it checks for a Statement child, not for the
    // type-14 token.
    return getElseStatement() != null;
  }

  public void setBody(Statement body) {
    defaultSetChildOperationAfter(body, getBody(), safeGetJavaTokenOfType(92));
  }

  public void setCondition(Expression cond) {
    defaultSetChildOperationAfter(cond, getCondition(), safeGetJavaTokenOfType(91));
  }

  public void setElseStatement(Statement elseStmt) {
    JavaToken elseToken = getJavaTokenOfType(14);
    // Without a type-14 token, the method either drops a second Statement child or builds the
    // whole clause as whitespace, a new type-14 token, whitespace and the statement.
    if (elseToken == null) {
      Statement oldElse = getElseStatement();
      if (elseStmt == null) {
        if (oldElse == null) {
          return;
        } else {
          removeChild(oldElse);
        }
      } else {
        removeChild(oldElse);
        addChildrenBefore(Arrays.asList(new ASTNode[] {createWhitespace(), createJavaToken(14), createWhitespace(), elseStmt}), null);
      }
    } else if (elseStmt == null) {
      // Clearing the else branch also removes the type-14 token and the whitespace after the body.
      ASTNode body = getBody();
      // Falls back to the type-92 token when the body is missing, so the removal still starts
      // right after the last child that is kept.
      ASTNode start = body != null ? body : (ASTNode) safeGetJavaTokenOfType(92);
      int startIndex = indexOfChild(start);
      Statement oldElse = getElseStatement();
      int end = oldElse != null ? indexOfChild(oldElse) : indexOfChild(elseToken);
      // The range passed to removeChildrenBetween starts at the child right after the body and
      // ends at the old else statement, or at the type-14 token when no statement follows it.
      removeChildrenBetween((ASTNode) children.get(startIndex + 1), (ASTNode) children.get(end));
    } else {
      // With the token already present, the new branch replaces the old one directly after it.
      defaultSetChildOperationAfter(elseStmt, getElseStatement(), elseToken);
    }
  }

  public int getNodeType() {
    return IFSTATEMENT;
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
    return new DefaultIfStatement();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Arrays.asList(new ASTNode[] {
                           createJavaToken(21),
                           createJavaToken(91),
                           factory.createNode(BOOLEANLITERAL),
                           createJavaToken(92),
                           factory.createNode(EMPTYSTATEMENT)
                         });
  }

  protected int getExpectedChildCount() {
    return 6 + 5;
  }
}
