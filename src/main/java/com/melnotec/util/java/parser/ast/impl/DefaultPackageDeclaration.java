/*
 * Package declaration node whose Name sits between the token of type 31 and the token of type 97.
 * getPackageName finds the Name child, and setName puts a replacement right after the token of
 * type 31, so it relies on the child order described below.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;

import java.util.Arrays;
import java.util.List;

/**
 * Children in order: the token of type 31, a node of type WHITESPACE, the package Name, then the
 * token of type 97.
 */
public class DefaultPackageDeclaration extends AbstractASTNode implements
    PackageDeclaration {

  public Name getPackageName() {
    return (Name) getNodeOfType(NAME);
  }

  public void setName(Name pack) {
    // Because the token of type 31 is the anchor, a new name still lands in the right place when
    // getPackageName returns null.
    defaultSetChildOperationAfter(pack, getPackageName(), safeGetJavaTokenOfType(
        31));
  }

  public int getNodeType() {
    return PACKAGEDECLARATION;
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
    return new DefaultPackageDeclaration();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    List children = Arrays.asList(new ASTNode[] {
        createJavaToken(factory, 31),
        factory.createNode(WHITESPACE),
        factory.createNode(NAME),
        createJavaToken(factory, 97)
      });
    return children;
  }

  protected int getExpectedChildCount() {
    // Four, matching the children that getChildrenForPopulate makes.
    return 4;
  }
}
