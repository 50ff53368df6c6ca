/*
 * Node contract for the JSP tree: adds a text form, lookup of a token by type code, and three
 * visit phases taking a JSPASTVisitor to the Java ASTNode.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.ASTNode;

public interface JSPASTNode
    extends
      ASTNode,
      com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants {
  public String getAsString();

  public JSPToken getNodeOfTokenType(int aType);

  public boolean preVisit(JSPASTVisitor aVisitor);

  public boolean visit(JSPASTVisitor aVisitor);

  public void postVisit(JSPASTVisitor aVisitor);
}
