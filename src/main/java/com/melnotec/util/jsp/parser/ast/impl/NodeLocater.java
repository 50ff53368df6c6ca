package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the nodes of one type in visit order without descending into type declarations, so
 * members of nested or anonymous types are never returned.
 */
class NodeLocater extends ASTVisitorAdapter {
  private int nodeType;
  private List result  = new ArrayList();
  public NodeLocater(int nodeType) {
    this.nodeType  = nodeType;
  }
  
  public List getResult() {
    return result;
  }
  
  public boolean preVisit(ASTNode node) {
    //Type declarations (and anonymous class bodies) are not descended into.
    //A type declaration is collected here when that is the searched type.
    if(node.getNodeType() != ASTNodeConstants.TYPEDECLARATION && node.getNodeType() != ASTNodeConstants.ANONYMOUSCLASSBODYDECLARATION) {
      return true;
    }

    if(node.getNodeType() == nodeType) {
      result.add(node);
    }
    return false;
  }
  
  public boolean visit(ASTNode node) {
    if(node.getNodeType() == nodeType) { 
      result.add(node);
    }
    return true;
  }
}
