/*
 * Implements an import-declaration node that holds a NAME child after a type-23 token; the
 * on-demand form is marked by a type-85 token being present. The getters scan the children on each
 * call. setImport replaces the name in place after the type-23 token. setOnDemand switches the
 * form by inserting or removing the type-101/type-85 token pair just ahead of the type-97 token.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.Name;

import java.util.Arrays;
import java.util.List;

public class DefaultImportDeclaration extends AbstractASTNode implements ImportDeclaration {
  public Name getImport() {
    return (Name) getNodeOfType(NAME);
  }

  public boolean isOnDemand() {
    return getJavaTokenOfType(85) != null;
  }

  public void setImport(Name name) {
    defaultSetChildOperationAfter(name, getImport(), safeGetJavaTokenOfType(23));
  }

  public void setOnDemand(boolean onDemand) {
    // Returning early when nothing changes prevents a second type-101/type-85 pair from being
    // inserted and avoids removing a pair that is absent.
    if (onDemand == isOnDemand()) {
      return;
    }
    if (onDemand) {
      // The pair is inserted before the type-97 token, in the order type-101 then type-85.
      addChildrenBefore(Arrays.asList(new ASTNode[] {createJavaToken(101), createJavaToken(85)}), safeGetJavaTokenOfType(97));
    } else {
      removeChildrenBetween(getJavaTokenOfType(101), getJavaTokenOfType(85));
    }
  }

  public int getNodeType() {
    return IMPORTDECLARATION;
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
    return new DefaultImportDeclaration();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // The skeleton has no type-85 token, so a populated node starts out not on demand.
    return Arrays.asList(new ASTNode[] {
                           createJavaToken(factory, 23),
                           factory.createNode(WHITESPACE),
                           factory.createNode(NAME),
                           createJavaToken(factory, 97)
                         });
  }

  protected int getExpectedChildCount() {
    return 6;
  }
}
