/*
 * Lets one visitor walk mixed Java and JSP trees. The generic ASTNode callbacks test whether a
 * node is a JSPASTNode and, if so, hand it its own preVisit, visit or postVisit with this visitor;
 * other nodes go to ASTVisitorAdapter. Each typed JSP overload funnels into one protected
 * catch-all per phase, so a subclass can override a single node type or every JSP node at once.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;

public class JSPASTVisitorAdapter
    extends ASTVisitorAdapter
    implements JSPASTVisitor, JSPASTNodeConstants {

  public boolean preVisit(ASTNode node) {
    if (acceptJSPNode(node)) {
      // The node's own preVisit receives this adapter and its result is returned, so the
      // superclass is not consulted for JSP nodes.
      return preVisitJSPNode(this, (JSPASTNode) node);
    }
    return super.preVisit(node);
  }

  public boolean visit(ASTNode node) {
    if (acceptJSPNode(node)) {
      return visitJSPNode(this, (JSPASTNode) node);
    }
    return super.visit(node);
  }

  public void postVisit(ASTNode node) {
    if (acceptJSPNode(node)) {
      postVisitJSPNode(this, (JSPASTNode) node);
    }
    // Unlike preVisit and visit, this line also runs for JSP nodes, so they get both the JSP
    // postVisit and the inherited one.
    super.postVisit(node);
  }

  /**
   * Static, so any JSPASTVisitor, not only subclasses, can route nodes the same way.
   */
  public static boolean acceptJSPNode(ASTNode node) {
    return node instanceof JSPASTNode;
  }

  public static boolean preVisitJSPNode(JSPASTVisitor visitor,
                                        JSPASTNode node) {
    return node.preVisit(visitor);
  }

  public static boolean visitJSPNode(JSPASTVisitor visitor, JSPASTNode node) {
    return node.visit(visitor);
  }

  public static void postVisitJSPNode(JSPASTVisitor visitor, JSPASTNode node) {
    node.postVisit(visitor);
  }

  public boolean preVisit(JSPAction action) {
    // The cast makes overload resolution pick the protected preVisit(JSPASTNode), which is more
    // specific than preVisit(ASTNode), so the call does not loop back through the generic
    // dispatch.
    return preVisit((JSPASTNode) action);
  }

  public boolean preVisit(JSPAttribute attribute) {
    return preVisit((JSPASTNode) attribute);
  }

  public boolean preVisit(JSPDeclaration decl) {
    return preVisit((JSPASTNode) decl);
  }

  public boolean preVisit(JSPDirective directive) {
    return preVisit((JSPASTNode) directive);
  }

  public boolean preVisit(JSPExpression expression) {
    return preVisit((JSPASTNode) expression);
  }

  public boolean preVisit(JSPToken token) {
    return preVisit((JSPASTNode) token);
  }
  
  public boolean preVisit(JSPImport jspImport) {
    return preVisit((JSPASTNode) jspImport);
  }

  public boolean preVisit(JSPTopLevel toplevel) {
    return preVisit((JSPASTNode) toplevel);
  }

  public boolean visit(JSPAction action) {
    return visit((JSPASTNode) action);
  }

  public boolean visit(JSPAttribute attribute) {
    return visit((JSPASTNode) attribute);
  }

  public boolean visit(JSPDeclaration decl) {
    return visit((JSPASTNode) decl);
  }

  public boolean visit(JSPDirective directive) {
    return visit((JSPASTNode) directive);
  }

  public boolean visit(JSPExpression expression) {
    return visit((JSPASTNode) expression);
  }

  public boolean visit(JSPToken token) {
    return visit((JSPASTNode) token);
  }

  public boolean visit(JSPImport jspImport) {
    return visit((JSPASTNode) jspImport);
  }

  public boolean visit(JSPTopLevel toplevel) {
    return visit((JSPASTNode) toplevel);
  }

  public void postVisit(JSPAction action) {
    postVisit((JSPASTNode) action);
  }

  public void postVisit(JSPAttribute attribute) {
    postVisit((JSPASTNode) attribute);
  }

  public void postVisit(JSPDeclaration decl) {
    postVisit((JSPASTNode) decl);
  }

  public void postVisit(JSPDirective directive) {
    postVisit((JSPASTNode) directive);
  }

  public void postVisit(JSPExpression expression) {
    postVisit((JSPASTNode) expression);
  }

  public void postVisit(JSPToken token) {
    postVisit((JSPASTNode) token);
  }

  public void postVisit(JSPImport jspImport) {
    postVisit((JSPASTNode) jspImport);
  }

  public void postVisit(JSPTopLevel toplevel) {
    postVisit((JSPASTNode) toplevel);
  }

  /**
   * Defaults: both boolean phases answer true and postVisit does nothing, so the typed overloads
   * need no override unless a subclass wants one.
   */
  protected boolean preVisit(JSPASTNode node) {
    return true;
  }

  protected boolean visit(JSPASTNode node) {
    return true;
  }

  protected void postVisit(JSPASTNode node) {
  }
}
