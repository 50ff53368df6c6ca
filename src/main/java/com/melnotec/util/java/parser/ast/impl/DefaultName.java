/*
 * Name node for simple and qualified Java names. A name counts as qualified when a token of type
 * 101 is among its children, and the text of a qualified name is rebuilt by joining its simple
 * descendant Names with dots. Nested Names form a tree, so getRootName climbs to the outermost
 * Name and the first and last child checks compare against it. setName replaces the children with
 * those that JavaParser builds from a string.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DefaultName extends AbstractASTNode implements Name {

  public String getName() {
    if (isSimple()) return getContentAsString();
    // The simple Names are collected in visit order, so for java.util.List the parts java, util
    // and List are joined back as java.util.List.
    List simpleNames = getDescendentSimpleNameNodes();
    StringBuffer buffer = new StringBuffer();
    for (Iterator itr = simpleNames.iterator(); itr.hasNext();) {
      Name nm = (Name) itr.next();
      buffer.append(nm.getName());
      if (itr.hasNext()) buffer.append('.');
    }
    return buffer.toString();
  }

  public List getNames() {
    return getNodesOfType(NAME);
  }

  public boolean isQualified() {
    return getJavaTokenOfType(101) != null;
  }

  public boolean isFirstSimpleChild() {
    return getRootName().getFirstSimpleChild() == this;
  }

  public boolean isLastSimpleChild() {
    return getRootName().getLastSimpleChild() == this;
  }

  public Name getFirstSimpleChild() {
    return (Name) getDescendentSimpleNameNodes().get(0);
  }

  public Name getLastSimpleChild() {
    if (isSimple()) return this;
    else {
      List names = getNames();
      if (names.size() < 1) return null;
      return (Name) names.get(1);
    }
  }

  public String getNameSoFar() {
    ASTNode parent = getParent();
    // Inside a qualified parent, any simple part other than the first reports the parent's full
    // text. The first part, or a Name whose parent is not a Name, reports its own text.
    if (parent.getNodeType() == NAME) {
      Name parentQName = (Name) parent;
      if (parentQName.getDescendentSimpleNameNodes().get(0) != this) {
        return parentQName.getName();
      }
    }
    return getName();
  }

  public boolean isSimple() {
    return !isQualified();
  }

  /**
   * Climbs while the parent is also a Name (type NAME) and returns the topmost one. A name with
   * no parent is its own root.
   */
  public Name getRootName() {
    ASTNode current = this;
    ASTNode parent = current.getParent();
    while (parent != null) {
      if (parent.getNodeType() == NAME) {
        current = parent;
        parent = current.getParent();
      } else {
        return (Name) current;
      }
    }
    return this;
  }

  public List getDescendentSimpleNameNodes() {
    final List retList = new ArrayList();
    deepVisit(new ASTVisitorAdapter() {

      public boolean visit(Name name) {
        // Returning true lets the visit go on into nested Names, so each simple leaf is collected.
        if (name.isSimple()) retList.add(name);
        return true;
      }
    });
    return retList;
  }

  public void setName(String nameStr) {
    try {
      JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(
          nameStr.trim())));

      // The trimmed string is parsed as an expression, and the children of the parsed root are
      // moved in while the new AST's write lock is held.
      parser.parseExpression();
      AST ast = parser.getASTBuilder().getAST();
      ASTNode nm = ast.getRoot();
      ast.synchASTWithWriteLock();
      setChildren(nm.getChildren());
      ast.releaseWriteLock();
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public int getNodeType() {
    return NAME;
  }

  public String toString() {
    // While structure building is in progress the children may be incomplete, so the name text is
    // left out.
    return super.toString() + "(" + (isStructureBuildingInProgress()
        ? ""
        : getName()) + ")";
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
    return new DefaultName();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    // A fresh Name holds one token of type 0, matching the expected count of 1.
    List children = Arrays.asList(new ASTNode[] {createJavaToken(
        0)});
    return children;
  }

  protected int getExpectedChildCount() {
    return 1;
  }
}
