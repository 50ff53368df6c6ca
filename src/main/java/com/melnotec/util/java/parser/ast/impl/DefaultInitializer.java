/*
 * Implements an initializer node made of optional modifiers followed by a BLOCK body. The body is
 * found by its node type. Modifiers are read and written at child position 0 through the inherited
 * getModifiers and setModifiers helpers, and a populated node starts with only a BLOCK child.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.Initializer;

import java.util.Arrays;
import java.util.List;

public class DefaultInitializer extends AbstractASTNode implements Initializer {
  public Block getBody() {
    return (Block) getNodeOfType(BLOCK);
  }

  public int modifiers() {
    return getModifiers(0);
  }

  public void setBody(Block body) {
    // Passes a null anchor, leaving placement of a new body to defaultSetChildOperationAfter.
    defaultSetChildOperationAfter(body, getBody(), null);
  }

  public void setModifiers(int flags) {
    // Old modifiers are removed first only when a children list exists; on a node without one, the
    // removal is skipped and the new flags are simply written at position 0.
    if (children != null) {
      removeModifiers(-1);
    }
    setModifiers(flags, 0);
  }

  public int getNodeType() {
    return INITIALIZER;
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
    return new DefaultInitializer();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Arrays.asList(new ASTNode[] {
                           factory.createNode(BLOCK)
                         });
  }

  protected int getExpectedChildCount() {
    return 1 + 2;
  }
}
