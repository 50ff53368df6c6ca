/*
 * Null literal node whose fresh form is a single token of type 30. getTokenValue returns the fixed
 * text "null" without reading the children. The visitor hooks dispatch to the NullLiteral
 * overloads.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.NullLiteral;

import java.util.Arrays;
import java.util.List;

/**
 * <p>A NullLiteral node represents the null literal in the Java AST.</p>
 */
public class DefaultNullLiteral extends AbstractASTNode implements NullLiteral {

  public String getTokenValue() {
    return "null";
  }
  
  public int getNodeType() {
    return NULLLITERAL;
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
    return new DefaultNullLiteral();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // One token child, matching the expected child count of 1.
    return Arrays.asList(new ASTNode[] {createJavaToken(30)});
  }

  protected int getExpectedChildCount() {
    return 1;
  }

}
