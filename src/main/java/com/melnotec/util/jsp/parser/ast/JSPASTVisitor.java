/*
 * Callback contract for the JSP tree. Each of the eight JSP node types gets a preVisit, visit and
 * postVisit overload, so a node can call the overload that matches its own static type. preVisit
 * and visit report a boolean, and postVisit reports nothing.
 */
package com.melnotec.util.jsp.parser.ast;

public interface JSPASTVisitor {
  public boolean preVisit(JSPAction action);

  public boolean preVisit(JSPAttribute attribute);

  public boolean preVisit(JSPDeclaration decl);

  public boolean preVisit(JSPDirective directive);

  public boolean preVisit(JSPExpression expression);

  public boolean preVisit(JSPToken token);

  public boolean preVisit(JSPTopLevel toplevel);
  
  public boolean preVisit(JSPImport jspImport);

  public boolean visit(JSPAction action);

  public boolean visit(JSPAttribute attribute);

  public boolean visit(JSPDeclaration decl);

  public boolean visit(JSPDirective directive);

  public boolean visit(JSPExpression expression);

  public boolean visit(JSPToken token);

  public boolean visit(JSPTopLevel toplevel);
  
  public boolean visit(JSPImport jspImport);

  public void postVisit(JSPAction action);

  public void postVisit(JSPAttribute attribute);

  public void postVisit(JSPDeclaration decl);

  public void postVisit(JSPDirective directive);

  public void postVisit(JSPExpression expression);

  public void postVisit(JSPToken token);

  public void postVisit(JSPTopLevel toplevel);
  
  public void postVisit(JSPImport jspImport);
}
