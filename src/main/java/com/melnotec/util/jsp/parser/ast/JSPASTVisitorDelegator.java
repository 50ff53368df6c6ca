/*
 * Adapts a plain Java syntax-tree visitor so that it can walk trees which mix Java nodes with JSP
 * nodes. Each callback taking a concrete Java node type goes straight to the wrapped visitor held
 * in astVisitor. The three callbacks taking a bare ASTNode first ask the inherited acceptJSPNode
 * check; accepted nodes go to the inherited JSP handlers, with this delegator passed as their
 * visitor. The wrapped visitor is the only state. It is set by the public constructor or by a
 * subclass, and it must be present before any callback runs.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.AssertStatement;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.BooleanLiteral;
import com.melnotec.util.java.parser.ast.BreakStatement;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.CharacterLiteral;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.Comment;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.ConstructorInvocationStatement;
import com.melnotec.util.java.parser.ast.ContinueStatement;
import com.melnotec.util.java.parser.ast.DoStatement;
import com.melnotec.util.java.parser.ast.EmptyStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ExpressionStatement;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ForStatement;
import com.melnotec.util.java.parser.ast.IfStatement;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.Initializer;
import com.melnotec.util.java.parser.ast.InstanceExpression;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.LabeledStatement;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.NullLiteral;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.ReturnStatement;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.StringLiteral;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.SwitchCase;
import com.melnotec.util.java.parser.ast.SwitchStatement;
import com.melnotec.util.java.parser.ast.SynchronizedStatement;
import com.melnotec.util.java.parser.ast.ThisExpression;
import com.melnotec.util.java.parser.ast.ThrowStatement;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TryStatement;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclarationStatement;
import com.melnotec.util.java.parser.ast.TypeLiteral;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.VariableDeclarationStatement;
import com.melnotec.util.java.parser.ast.WhileStatement;
import com.melnotec.util.java.parser.ast.Whitespace;

/**
 * acceptJSPNode and the three JSP handlers used by the ASTNode overloads at the end are not
 * defined in this class and come from its supertypes. Implementing ASTVisitor lets an instance
 * stand wherever a Java visitor is expected, and the JSP handlers receive this instance as their
 * visitor. Java resolves overloads at compile time from the static type of the argument, so a
 * caller reaches the JSP-aware path only through the ASTNode overloads. Every other overload here
 * is a plain forward.
 */
public class JSPASTVisitorDelegator extends JSPASTVisitorAdapter
    implements
      ASTVisitor,
      JSPASTVisitor,
      JSPASTNodeConstants {

  /**
   * Receives every forwarded callback. Nothing in this class checks it for null, so if it is null
   * the first forwarded call throws NullPointerException. It is protected so that a subclass built
   * through the no-argument constructor can assign it itself. Apart from that assignment, nothing
   * in this class reads it except to forward a call.
   */
  protected ASTVisitor   astVisitor;

  /**
   * Leaves astVisitor null. Only a subclass can call this constructor, and it must assign
   * astVisitor before the delegator is handed to any walk, because every forwarding method and
   * every non-JSP branch dereferences that field.
   */
  protected  JSPASTVisitorDelegator() {
    
  }
  
  /**
   * Wraps the given Java visitor. Any ASTVisitor implementation is accepted, and the reference is
   * stored as given, so state the wrapped visitor builds up during a walk can be read afterwards
   * through the caller's own reference to it.
   */
  public JSPASTVisitorDelegator(ASTVisitor jspastVisitor){
    // Nothing is validated here. A null argument is stored as is and only shows up later, as a
    // NullPointerException at the first callback, not at construction.
    this.astVisitor = jspastVisitor;
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration)
   */
  public boolean preVisit(AnonymousClassBodyDeclaration anonymousClassBodyDeclaration) {
    // The boolean the wrapped visitor returns goes back to the caller unchanged, so whatever this
    // callback decides for the anonymous class body is decided by the wrapped visitor alone. Java
    // resolves the call to the wrapped visitor's AnonymousClassBodyDeclaration overload because it
    // picks overloads by the argument's static type.
    return astVisitor.preVisit(anonymousClassBodyDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ArrayAccess)
   */
  public boolean preVisit(ArrayAccess javaArrayAccess) {
    // No acceptJSPNode test runs in this or any other typed overload. A node that arrives through
    // here is therefore never treated as a JSP node, whatever its runtime class.
    return astVisitor.preVisit(javaArrayAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ArrayCreation)
   */
  public boolean preVisit(ArrayCreation javaArrayCreation) {
    // Nothing happens before or after the forwarded call. Any exception the wrapped visitor throws
    // propagates straight out to the code driving the walk, and the delegator holds no partial
    // state that would need cleaning up.
    return astVisitor.preVisit(javaArrayCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ArrayInitializer)
   */
  public boolean preVisit(ArrayInitializer javaArrayInitializer) {
    return astVisitor.preVisit(javaArrayInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.AssertStatement)
   */
  public boolean preVisit(AssertStatement javaAssertStatement) {
    return astVisitor.preVisit(javaAssertStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.AssignmentExpression)
   */
  public boolean preVisit(AssignmentExpression javaAssignmentExpression) {
    return astVisitor.preVisit(javaAssignmentExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Block)
   */
  public boolean preVisit(Block javaBlock) {
    // Nothing else in this class calls the typed overloads. A subclass can override one of them,
    // for example to change how a block is handled, and leave the rest forwarding; such an
    // override affects only callers that reach that overload.
    return astVisitor.preVisit(javaBlock);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.BooleanLiteral)
   */
  public boolean preVisit(BooleanLiteral javaBooleanLiteral) {
    return astVisitor.preVisit(javaBooleanLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.BreakStatement)
   */
  public boolean preVisit(BreakStatement javaBreakStatement) {
    return astVisitor.preVisit(javaBreakStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.CastExpression)
   */
  public boolean preVisit(CastExpression javaCastExpression) {
    return astVisitor.preVisit(javaCastExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.CatchClause)
   */
  public boolean preVisit(CatchClause javaCatchClause) {
    return astVisitor.preVisit(javaCatchClause);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.CharacterLiteral)
   */
  public boolean preVisit(CharacterLiteral javaCharacterLiteral) {
    return astVisitor.preVisit(javaCharacterLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ClassInstanceCreation)
   */
  public boolean preVisit(ClassInstanceCreation javaClassInstanceCreation) {
    return astVisitor.preVisit(javaClassInstanceCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Comment)
   */
  public boolean preVisit(Comment javaComment) {
    return astVisitor.preVisit(javaComment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ConditionalExpression)
   */
  public boolean preVisit(ConditionalExpression javaConditionalExpression) {
    return astVisitor.preVisit(javaConditionalExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ConstructorInvocationStatement)
   */
  public boolean preVisit(
      ConstructorInvocationStatement javaConstructorInvocationStatement) {
    return astVisitor.preVisit(javaConstructorInvocationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ContinueStatement)
   */
  public boolean preVisit(ContinueStatement javaContinueStatement) {
    return astVisitor.preVisit(javaContinueStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.DoStatement)
   */
  public boolean preVisit(DoStatement javaDoStatement) {
    return astVisitor.preVisit(javaDoStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.EmptyStatement)
   */
  public boolean preVisit(EmptyStatement javaEmptyStatement) {
    return astVisitor.preVisit(javaEmptyStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Expression)
   */
  public boolean preVisit(Expression javaExpression) {
    // This overload takes the general Expression type. A call whose argument has static type
    // Expression lands here even when the runtime node is a more specific expression, and the
    // wrapped visitor is then chosen by that same static type, not by the runtime class.
    return astVisitor.preVisit(javaExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ExpressionStatement)
   */
  public boolean preVisit(ExpressionStatement javaExpressionStatement) {
    return astVisitor.preVisit(javaExpressionStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.FieldDeclaration)
   */
  public boolean preVisit(FieldDeclaration javaFieldDeclaration) {
    return astVisitor.preVisit(javaFieldDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.FieldAccess)
   */
  public boolean preVisit(FieldAccess javaFieldAccess) {
    return astVisitor.preVisit(javaFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ForStatement)
   */
  public boolean preVisit(ForStatement javaForStatement) {
    return astVisitor.preVisit(javaForStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.IfStatement)
   */
  public boolean preVisit(IfStatement javaIfStatement) {
    return astVisitor.preVisit(javaIfStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ImportDeclaration)
   */
  public boolean preVisit(ImportDeclaration javaImportDeclaration) {
    return astVisitor.preVisit(javaImportDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.InfixExpression)
   */
  public boolean preVisit(InfixExpression javaInfixExpression) {
    return astVisitor.preVisit(javaInfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Initializer)
   */
  public boolean preVisit(Initializer javaInitializer) {
    return astVisitor.preVisit(javaInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.InstanceExpression)
   */
  public boolean preVisit(InstanceExpression javaInstanceExpression) {
    return astVisitor.preVisit(javaInstanceExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.JavaDoc)
   */
  public boolean preVisit(JavaDoc javaJavaDoc) {
    return astVisitor.preVisit(javaJavaDoc);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.LabeledStatement)
   */
  public boolean preVisit(LabeledStatement javaLabeledStatement) {
    return astVisitor.preVisit(javaLabeledStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.MethodDeclaration)
   */
  public boolean preVisit(MethodDeclaration javaMethodDeclaration) {
    // Declarations are forwarded at the same single level as expressions. This class keeps no
    // stack or depth counter, so any tracking of nesting, such as methods inside anonymous class
    // bodies, has to happen in the wrapped visitor.
    return astVisitor.preVisit(javaMethodDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Name)
   */
  public boolean preVisit(Name javaName) {
    return astVisitor.preVisit(javaName);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.NullLiteral)
   */
  public boolean preVisit(NullLiteral javaNullLiteral) {
    return astVisitor.preVisit(javaNullLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.NumericLiteral)
   */
  public boolean preVisit(NumericLiteral javaNumericLiteral) {
    return astVisitor.preVisit(javaNumericLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.PackageDeclaration)
   */
  public boolean preVisit(PackageDeclaration javaPackageDeclaration) {
    return astVisitor.preVisit(javaPackageDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ParenthesizedExpression)
   */
  public boolean preVisit(
      ParenthesizedExpression javaParenthesizedExpression) {
    return astVisitor.preVisit(javaParenthesizedExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.PostfixExpression)
   */
  public boolean preVisit(PostfixExpression javaPostfixExpression) {
    return astVisitor.preVisit(javaPostfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.PrefixExpression)
   */
  public boolean preVisit(PrefixExpression javaPrefixExpression) {
    return astVisitor.preVisit(javaPrefixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ReturnStatement)
   */
  public boolean preVisit(ReturnStatement javaReturnStatement) {
    return astVisitor.preVisit(javaReturnStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SimpleMethodInvocation)
   */
  public boolean preVisit(SimpleMethodInvocation javaSimpleMethodInvocation) {
    return astVisitor.preVisit(javaSimpleMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SingleVariableDeclaration)
   */
  public boolean preVisit(
      SingleVariableDeclaration javaSingleVariableDeclaration) {
    return astVisitor.preVisit(javaSingleVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.StringLiteral)
   */
  public boolean preVisit(StringLiteral javaStringLiteral) {
    return astVisitor.preVisit(javaStringLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SuperFieldAccess)
   */
  public boolean preVisit(SuperFieldAccess javaSuperFieldAccess) {
    return astVisitor.preVisit(javaSuperFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SuperMethodInvocation)
   */
  public boolean preVisit(SuperMethodInvocation javaSuperMethodInvocation) {
    return astVisitor.preVisit(javaSuperMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SwitchCase)
   */
  public boolean preVisit(SwitchCase javaSwitchCase) {
    return astVisitor.preVisit(javaSwitchCase);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SwitchStatement)
   */
  public boolean preVisit(SwitchStatement javaSwitchStatement) {
    return astVisitor.preVisit(javaSwitchStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.SynchronizedStatement)
   */
  public boolean preVisit(SynchronizedStatement javaSynchronizedStatement) {
    return astVisitor.preVisit(javaSynchronizedStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ThisExpression)
   */
  public boolean preVisit(ThisExpression javaThisExpression) {
    return astVisitor.preVisit(javaThisExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ThrowStatement)
   */
  public boolean preVisit(ThrowStatement javaThrowStatement) {
    return astVisitor.preVisit(javaThrowStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.TopLevel)
   */
  public boolean preVisit(TopLevel javaTopLevel) {
    // The root node is forwarded without any setup step. The delegator keeps no per-walk state of
    // its own, so any state that carries over between walks with the same instance lives in the
    // wrapped visitor.
    return astVisitor.preVisit(javaTopLevel);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.TryStatement)
   */
  public boolean preVisit(TryStatement javaTryStatement) {
    return astVisitor.preVisit(javaTryStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.Type)
   */
  public boolean preVisit(Type javaType) {
    return astVisitor.preVisit(javaType);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.TypeDeclaration)
   */
  public boolean preVisit(TypeDeclaration javaTypeDeclaration) {
    return astVisitor.preVisit(javaTypeDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.TypeDeclarationStatement)
   */
  public boolean preVisit(TypeDeclarationStatement javaTypeDeclarationStatement) {
    return astVisitor.preVisit(javaTypeDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.TypeLiteral)
   */
  public boolean preVisit(TypeLiteral javaTypeLiteral) {
    return astVisitor.preVisit(javaTypeLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.VariableDeclaration)
   */
  public boolean preVisit(VariableDeclaration javaVariableDeclaration) {
    return astVisitor.preVisit(javaVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.VariableDeclarationFragment)
   */
  public boolean preVisit(
      VariableDeclarationFragment javaVariableDeclarationFragment) {
    return astVisitor.preVisit(javaVariableDeclarationFragment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.VariableDeclarationStatement)
   */
  public boolean preVisit(
      VariableDeclarationStatement javaVariableDeclarationStatement) {
    return astVisitor.preVisit(javaVariableDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.WhileStatement)
   */
  public boolean preVisit(WhileStatement javaWhileStatement) {
    // This is the last typed syntax-node overload of preVisit. The token, whitespace and problem
    // overloads that follow have no @see notes, but they forward in exactly the same way.
    return astVisitor.preVisit(javaWhileStatement);
  }

  /**
   * Token nodes are forwarded without the JSP test that preVisit(ASTNode) applies. The result
   * comes solely from the wrapped visitor's JavaToken overload.
   */
  public boolean preVisit(JavaToken javaToken) {
     return astVisitor.preVisit(javaToken);
  }

  /**
   * Whitespace nodes are forwarded as well, and this class drops nothing. A wrapped visitor that
   * does not care about layout has to ignore these calls itself.
   */
  public boolean preVisit(Whitespace whitespace) {
     return astVisitor.preVisit(whitespace);
  }

  /**
   * Problem nodes are passed along like any other node. Nothing here inspects them, counts them or
   * stops the walk because one appeared.
   */
  public boolean preVisit(ASTProblem astProblem) {
   return astVisitor.preVisit(astProblem);
  }
  
  /**
   * The visit family mirrors preVisit overload for overload and forwards the same way. Any
   * difference between what happens at the two stages comes from the wrapped visitor, since this
   * class adds no logic between them.
   */
  public boolean visit(AnonymousClassBodyDeclaration anonymousClassBodyDeclaration) {
    return astVisitor.visit(anonymousClassBodyDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ArrayAccess)
   */
  public boolean visit(ArrayAccess javaArrayAccess) {
    // As with preVisit, the wrapped visitor's answer is returned unchanged and no JSP check runs.
    // Only visit(ASTNode) further down can send a node anywhere other than the wrapped visitor.
    return astVisitor.visit(javaArrayAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ArrayCreation)
   */
  public boolean visit(ArrayCreation javaArrayCreation) {
    return astVisitor.visit(javaArrayCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ArrayInitializer)
   */
  public boolean visit(ArrayInitializer javaArrayInitializer) {
    return astVisitor.visit(javaArrayInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.AssertStatement)
   */
  public boolean visit(AssertStatement javaAssertStatement) {
    return astVisitor.visit(javaAssertStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.AssignmentExpression)
   */
  public boolean visit(AssignmentExpression javaAssignmentExpression) {
    return astVisitor.visit(javaAssignmentExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.Block)
   */
  public boolean visit(Block javaBlock) {
    // The delegator does not remember what preVisit returned for a node. From this class's side,
    // the preVisit and visit results for the same block are independent, and any link between them
    // is kept by the caller or the wrapped visitor.
    return astVisitor.visit(javaBlock);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.BooleanLiteral)
   */
  public boolean visit(BooleanLiteral javaBooleanLiteral) {
    return astVisitor.visit(javaBooleanLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.BreakStatement)
   */
  public boolean visit(BreakStatement javaBreakStatement) {
    return astVisitor.visit(javaBreakStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.CastExpression)
   */
  public boolean visit(CastExpression javaCastExpression) {
    return astVisitor.visit(javaCastExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.CatchClause)
   */
  public boolean visit(CatchClause javaCatchClause) {
    return astVisitor.visit(javaCatchClause);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.CharacterLiteral)
   */
  public boolean visit(CharacterLiteral javaCharacterLiteral) {
    return astVisitor.visit(javaCharacterLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ClassInstanceCreation)
   */
  public boolean visit(ClassInstanceCreation javaClassInstanceCreation) {
    return astVisitor.visit(javaClassInstanceCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.Comment)
   */
  public boolean visit(Comment javaComment) {
    // Comment nodes are forwarded like code nodes. This class never looks at a node's content, so
    // filtering comments out, if wanted, is left to the wrapped visitor.
    return astVisitor.visit(javaComment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ConditionalExpression)
   */
  public boolean visit(ConditionalExpression javaConditionalExpression) {
    return astVisitor.visit(javaConditionalExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ConstructorInvocationStatement)
   */
  public boolean visit(ConstructorInvocationStatement javaConstructorInvocationStatement) {
    return astVisitor.visit(javaConstructorInvocationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ContinueStatement)
   */
  public boolean visit(ContinueStatement javaContinueStatement) {
    return astVisitor.visit(javaContinueStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.DoStatement)
   */
  public boolean visit(DoStatement javaDoStatement) {
    return astVisitor.visit(javaDoStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.EmptyStatement)
   */
  public boolean visit(EmptyStatement javaEmptyStatement) {
    return astVisitor.visit(javaEmptyStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ExpressionStatement)
   */
  public boolean visit(ExpressionStatement javaExpressionStatement) {
    return astVisitor.visit(javaExpressionStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.FieldDeclaration)
   */
  public boolean visit(FieldDeclaration javaFieldDeclaration) {
    return astVisitor.visit(javaFieldDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.FieldAccess)
   */
  public boolean visit(FieldAccess javaFieldAccess) {
    return astVisitor.visit(javaFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ForStatement)
   */
  public boolean visit(ForStatement javaForStatement) {
    return astVisitor.visit(javaForStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.IfStatement)
   */
  public boolean visit(IfStatement javaIfStatement) {
    return astVisitor.visit(javaIfStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ImportDeclaration)
   */
  public boolean visit(ImportDeclaration javaImportDeclaration) {
    return astVisitor.visit(javaImportDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.InfixExpression)
   */
  public boolean visit(InfixExpression javaInfixExpression) {
    return astVisitor.visit(javaInfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.Initializer)
   */
  public boolean visit(Initializer javaInitializer) {
    return astVisitor.visit(javaInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.InstanceExpression)
   */
  public boolean visit(InstanceExpression javaInstanceExpression) {
    return astVisitor.visit(javaInstanceExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.JavaDoc)
   */
  public boolean visit(JavaDoc javaJavaDoc) {
    return astVisitor.visit(javaJavaDoc);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.LabeledStatement)
   */
  public boolean visit(LabeledStatement javaLabeledStatement) {
    return astVisitor.visit(javaLabeledStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.MethodDeclaration)
   */
  public boolean visit(MethodDeclaration javaMethodDeclaration) {
    // preVisit and visit for the same method declaration are two separate forwards with nothing
    // recorded in between. The delegator therefore cannot make this answer depend on the earlier
    // one.
    return astVisitor.visit(javaMethodDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.Name)
   */
  public boolean visit(Name javaName) {
    return astVisitor.visit(javaName);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.NullLiteral)
   */
  public boolean visit(NullLiteral javaNullLiteral) {
    return astVisitor.visit(javaNullLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.NumericLiteral)
   */
  public boolean visit(NumericLiteral javaNumericLiteral) {
    return astVisitor.visit(javaNumericLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.PackageDeclaration)
   */
  public boolean visit(PackageDeclaration javaPackageDeclaration) {
    return astVisitor.visit(javaPackageDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ParenthesizedExpression)
   */
  public boolean visit(ParenthesizedExpression javaParenthesizedExpression) {
    return astVisitor.visit(javaParenthesizedExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.PostfixExpression)
   */
  public boolean visit(PostfixExpression javaPostfixExpression) {
    return astVisitor.visit(javaPostfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.PrefixExpression)
   */
  public boolean visit(PrefixExpression javaPrefixExpression) {
    return astVisitor.visit(javaPrefixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ReturnStatement)
   */
  public boolean visit(ReturnStatement javaReturnStatement) {
    return astVisitor.visit(javaReturnStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SimpleMethodInvocation)
   */
  public boolean visit(SimpleMethodInvocation javaSimpleMethodInvocation) {
    return astVisitor.visit(javaSimpleMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SingleVariableDeclaration)
   */
  public boolean visit(SingleVariableDeclaration javaSingleVariableDeclaration) {
    return astVisitor.visit(javaSingleVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.StringLiteral)
   */
  public boolean visit(StringLiteral javaStringLiteral) {
    return astVisitor.visit(javaStringLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SuperFieldAccess)
   */
  public boolean visit(SuperFieldAccess javaSuperFieldAccess) {
    return astVisitor.visit(javaSuperFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SuperMethodInvocation)
   */
  public boolean visit(SuperMethodInvocation javaSuperMethodInvocation) {
    return astVisitor.visit(javaSuperMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SwitchCase)
   */
  public boolean visit(SwitchCase javaSwitchCase) {
    return astVisitor.visit(javaSwitchCase);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SwitchStatement)
   */
  public boolean visit(SwitchStatement javaSwitchStatement) {
    return astVisitor.visit(javaSwitchStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.SynchronizedStatement)
   */
  public boolean visit(SynchronizedStatement javaSynchronizedStatement) {
    return astVisitor.visit(javaSynchronizedStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ThisExpression)
   */
  public boolean visit(ThisExpression javaThisExpression) {
    return astVisitor.visit(javaThisExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ThrowStatement)
   */
  public boolean visit(ThrowStatement javaThrowStatement) {
    return astVisitor.visit(javaThrowStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.TopLevel)
   */
  public boolean visit(TopLevel javaTopLevel) {
    // The tree root gets no reset here. A second walk with the same delegator starts with whatever
    // state the wrapped visitor kept from the first walk.
    return astVisitor.visit(javaTopLevel);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.TryStatement)
   */
  public boolean visit(TryStatement javaTryStatement) {
    return astVisitor.visit(javaTryStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.Type)
   */
  public boolean visit(Type javaType) {
    return astVisitor.visit(javaType);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.TypeDeclaration)
   */
  public boolean visit(TypeDeclaration javaTypeDeclaration) {
    return astVisitor.visit(javaTypeDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.TypeDeclarationStatement)
   */
  public boolean visit(TypeDeclarationStatement javaTypeDeclarationStatement) {
    return astVisitor.visit(javaTypeDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.TypeLiteral)
   */
  public boolean visit(TypeLiteral javaTypeLiteral) {
    return astVisitor.visit(javaTypeLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.VariableDeclaration)
   */
  public boolean visit(VariableDeclaration javaVariableDeclaration) {
    return astVisitor.visit(javaVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.VariableDeclarationFragment)
   */
  public boolean visit(VariableDeclarationFragment javaVariableDeclarationFragment) {
    return astVisitor.visit(javaVariableDeclarationFragment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.VariableDeclarationStatement)
   */
  public boolean visit(VariableDeclarationStatement javaVariableDeclarationStatement) {
    return astVisitor.visit(javaVariableDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.WhileStatement)
   */
  public boolean visit(WhileStatement javaWhileStatement) {
    // This is the final typed visit for syntax nodes. Like the rest, it is a one-to-one
    // pass-through, so the wrapped visitor receives exactly the calls the walk makes, in the same
    // order.
    return astVisitor.visit(javaWhileStatement);
  }

  /**
   * Token nodes skip the JSP test in visit just as they do in preVisit. The answer comes only from
   * the wrapped visitor's JavaToken overload.
   */
  public boolean visit(JavaToken javaToken) {
    return astVisitor.visit(javaToken);
  }

  /**
   * Whitespace and problem nodes are treated the same way in all three stages. For every node type
   * that has a typed overload, preVisit, visit and postVisit stay in step.
   */
  public boolean visit(Whitespace whitespace) {
    return astVisitor.visit(whitespace);
 }

  /**
   * A problem node's visit result is the wrapped visitor's alone. The delegator neither overrides
   * it nor records that a problem was seen.
   */
  public boolean visit(ASTProblem astProblem) {
    return astVisitor.visit(astProblem);
  }

  /**
   * postVisit returns nothing. The caller can observe its effects only through the wrapped
   * visitor's own state or through an exception it throws.
   */
  public void postVisit(AnonymousClassBodyDeclaration anonymousClassBodyDeclaration) {
    astVisitor.postVisit(anonymousClassBodyDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ArrayAccess)
   */
  public void postVisit(ArrayAccess javaArrayAccess) {
    // Because postVisit is void, the delegator has nothing to combine or check. The call finishes
    // as soon as the wrapped visitor's postVisit returns.
    astVisitor.postVisit(javaArrayAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ArrayCreation)
   */
  public void postVisit(ArrayCreation javaArrayCreation) {
    astVisitor.postVisit(javaArrayCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ArrayInitializer)
   */
  public void postVisit(ArrayInitializer javaArrayInitializer) {
    astVisitor.postVisit(javaArrayInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.AssertStatement)
   */
  public void postVisit(AssertStatement javaAssertStatement) {
    astVisitor.postVisit(javaAssertStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.AssignmentExpression)
   */
  public void postVisit(AssignmentExpression javaAssignmentExpression) {
    astVisitor.postVisit(javaAssignmentExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.Block)
   */
  public void postVisit(Block javaBlock) {
    // The typed postVisit overloads never call the JSP handlers. Only postVisit(ASTNode) at the
    // end does, so JSP post-processing happens only for callers that pass a bare ASTNode.
    astVisitor.postVisit(javaBlock);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.BooleanLiteral)
   */
  public void postVisit(BooleanLiteral javaBooleanLiteral) {
    astVisitor.postVisit(javaBooleanLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.BreakStatement)
   */
  public void postVisit(BreakStatement javaBreakStatement) {
    astVisitor.postVisit(javaBreakStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.CastExpression)
   */
  public void postVisit(CastExpression javaCastExpression) {
    astVisitor.postVisit(javaCastExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.CatchClause)
   */
  public void postVisit(CatchClause javaCatchClause) {
    astVisitor.postVisit(javaCatchClause);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.CharacterLiteral)
   */
  public void postVisit(CharacterLiteral javaCharacterLiteral) {
    astVisitor.postVisit(javaCharacterLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ClassInstanceCreation)
   */
  public void postVisit(ClassInstanceCreation javaClassInstanceCreation) {
    astVisitor.postVisit(javaClassInstanceCreation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.Comment)
   */
  public void postVisit(Comment javaComment) {
    astVisitor.postVisit(javaComment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ConditionalExpression)
   */
  public void postVisit(ConditionalExpression javaConditionalExpression) {
    astVisitor.postVisit(javaConditionalExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ConstructorInvocationStatement)
   */
  public void postVisit(ConstructorInvocationStatement javaConstructorInvocationStatement) {
    astVisitor.postVisit(javaConstructorInvocationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ContinueStatement)
   */
  public void postVisit(ContinueStatement javaContinueStatement) {
    astVisitor.postVisit(javaContinueStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.DoStatement)
   */
  public void postVisit(DoStatement javaDoStatement) {
    astVisitor.postVisit(javaDoStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.EmptyStatement)
   */
  public void postVisit(EmptyStatement javaEmptyStatement) {
    astVisitor.postVisit(javaEmptyStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ExpressionStatement)
   */
  public void postVisit(ExpressionStatement javaExpressionStatement) {
    astVisitor.postVisit(javaExpressionStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.FieldDeclaration)
   */
  public void postVisit(FieldDeclaration javaFieldDeclaration) {
    astVisitor.postVisit(javaFieldDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.FieldAccess)
   */
  public void postVisit(FieldAccess javaFieldAccess) {
    astVisitor.postVisit(javaFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ForStatement)
   */
  public void postVisit(ForStatement javaForStatement) {
    astVisitor.postVisit(javaForStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.IfStatement)
   */
  public void postVisit(IfStatement javaIfStatement) {
    astVisitor.postVisit(javaIfStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ImportDeclaration)
   */
  public void postVisit(ImportDeclaration javaImportDeclaration) {
    astVisitor.postVisit(javaImportDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.InfixExpression)
   */
  public void postVisit(InfixExpression javaInfixExpression) {
    astVisitor.postVisit(javaInfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.Initializer)
   */
  public void postVisit(Initializer javaInitializer) {
    astVisitor.postVisit(javaInitializer);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.InstanceExpression)
   */
  public void postVisit(InstanceExpression javaInstanceExpression) {
    astVisitor.postVisit(javaInstanceExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.JavaDoc)
   */
  public void postVisit(JavaDoc javaJavaDoc) {
    astVisitor.postVisit(javaJavaDoc);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.LabeledStatement)
   */
  public void postVisit(LabeledStatement javaLabeledStatement) {
    astVisitor.postVisit(javaLabeledStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.MethodDeclaration)
   */
  public void postVisit(MethodDeclaration javaMethodDeclaration) {
    // This call is forwarded whatever the wrapped visitor answered earlier in preVisit and visit
    // for the same node, because this class does not track those answers. Whether the call happens
    // at all is up to the code driving the walk.
    astVisitor.postVisit(javaMethodDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.Name)
   */
  public void postVisit(Name javaName) {
    astVisitor.postVisit(javaName);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.NullLiteral)
   */
  public void postVisit(NullLiteral javaNullLiteral) {
    astVisitor.postVisit(javaNullLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.NumericLiteral)
   */
  public void postVisit(NumericLiteral javaNumericLiteral) {
    astVisitor.postVisit(javaNumericLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.PackageDeclaration)
   */
  public void postVisit(PackageDeclaration javaPackageDeclaration) {
    astVisitor.postVisit(javaPackageDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ParenthesizedExpression)
   */
  public void postVisit(ParenthesizedExpression javaParenthesizedExpression) {
    astVisitor.postVisit(javaParenthesizedExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.PostfixExpression)
   */
  public void postVisit(PostfixExpression javaPostfixExpression) {
    astVisitor.postVisit(javaPostfixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.PrefixExpression)
   */
  public void postVisit(PrefixExpression javaPrefixExpression) {
    astVisitor.postVisit(javaPrefixExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ReturnStatement)
   */
  public void postVisit(ReturnStatement javaReturnStatement) {
    astVisitor.postVisit(javaReturnStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SimpleMethodInvocation)
   */
  public void postVisit(SimpleMethodInvocation javaSimpleMethodInvocation) {
    astVisitor.postVisit(javaSimpleMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SingleVariableDeclaration)
   */
  public void postVisit(SingleVariableDeclaration javaSingleVariableDeclaration) {
    astVisitor.postVisit(javaSingleVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.StringLiteral)
   */
  public void postVisit(StringLiteral javaStringLiteral) {
    astVisitor.postVisit(javaStringLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SuperFieldAccess)
   */
  public void postVisit(SuperFieldAccess javaSuperFieldAccess) {
    astVisitor.postVisit(javaSuperFieldAccess);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SuperMethodInvocation)
   */
  public void postVisit(SuperMethodInvocation javaSuperMethodInvocation) {
    astVisitor.postVisit(javaSuperMethodInvocation);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SwitchCase)
   */
  public void postVisit(SwitchCase javaSwitchCase) {
    astVisitor.postVisit(javaSwitchCase);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SwitchStatement)
   */
  public void postVisit(SwitchStatement javaSwitchStatement) {
    astVisitor.postVisit(javaSwitchStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.SynchronizedStatement)
   */
  public void postVisit(SynchronizedStatement javaSynchronizedStatement) {
    astVisitor.postVisit(javaSynchronizedStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ThisExpression)
   */
  public void postVisit(ThisExpression javaThisExpression) {
    astVisitor.postVisit(javaThisExpression);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ThrowStatement)
   */
  public void postVisit(ThrowStatement javaThrowStatement) {
    astVisitor.postVisit(javaThrowStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.TopLevel)
   */
  public void postVisit(TopLevel javaTopLevel) {
    // Finishing the root triggers no teardown here. Results gathered during the walk stay inside
    // the wrapped visitor and are read through the caller's reference or through the protected
    // field.
    astVisitor.postVisit(javaTopLevel);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.TryStatement)
   */
  public void postVisit(TryStatement javaTryStatement) {
    astVisitor.postVisit(javaTryStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.Type)
   */
  public void postVisit(Type javaType) {
    astVisitor.postVisit(javaType);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.TypeDeclaration)
   */
  public void postVisit(TypeDeclaration javaTypeDeclaration) {
    astVisitor.postVisit(javaTypeDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.TypeDeclarationStatement)
   */
  public void postVisit(TypeDeclarationStatement javaTypeDeclarationStatement) {
    astVisitor.postVisit(javaTypeDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.TypeLiteral)
   */
  public void postVisit(TypeLiteral javaTypeLiteral) {
    astVisitor.postVisit(javaTypeLiteral);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.VariableDeclaration)
   */
  public void postVisit(VariableDeclaration javaVariableDeclaration) {
    astVisitor.postVisit(javaVariableDeclaration);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.VariableDeclarationFragment)
   */
  public void postVisit(VariableDeclarationFragment javaVariableDeclarationFragment) {
    astVisitor.postVisit(javaVariableDeclarationFragment);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.VariableDeclarationStatement)
   */
  public void postVisit(VariableDeclarationStatement javaVariableDeclarationStatement) {
    astVisitor.postVisit(javaVariableDeclarationStatement);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.WhileStatement)
   */
  public void postVisit(WhileStatement javaWhileStatement) {
    astVisitor.postVisit(javaWhileStatement);
  }

  /**
   * Token nodes end with the same direct forward as their preVisit and visit counterparts, with no
   * JSP test at any of the three stages.
   */
  public void postVisit(JavaToken javaToken) {
    astVisitor.postVisit(javaToken);
  }

  /**
   * Whitespace post-processing is the wrapped visitor's alone. Nothing here trims, merges or skips
   * whitespace nodes.
   */
  public void postVisit(Whitespace whitespace) {
    astVisitor.postVisit(whitespace);
  }

  /**
   * Problem nodes are not collected here. A wrapped visitor that needs them must record them in
   * its own callbacks.
   */
  public void postVisit(ASTProblem astProblem) {
    astVisitor.postVisit(astProblem);
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#preVisit(com.melnotec.util.java.parser.ast.ASTNode)
   */
  public boolean preVisit(ASTNode node) {
    // A node takes the JSP branch only when acceptJSPNode says so. In that case the wrapped
    // visitor's preVisit is not called for the node at all, and the JSP handler's boolean becomes
    // the result. For example, one call with an accepted node makes one call to preVisitJSPNode
    // and none to astVisitor, while one call with a rejected node makes none to the handler and
    // one to astVisitor.
    if (acceptJSPNode(node)) {
      // The cast relies on acceptJSPNode accepting only JSPASTNode instances; an accepted node of
      // any other class would throw ClassCastException here. Passing this, not astVisitor, gives
      // the handler an object that implements both visitor interfaces. Any typed callbacks the
      // handler makes on its visitor argument therefore come back through this class and on to the
      // wrapped visitor.
      return preVisitJSPNode(this, (JSPASTNode) node);
    } else {
      // A rejected node reaches the wrapped visitor's generic ASTNode overload, not a typed one,
      // because the argument's static type here is ASTNode. A wrapped visitor that needs the
      // specific node type must work it out itself.
      return astVisitor.preVisit(node);
    }
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#visit(com.melnotec.util.java.parser.ast.ASTNode)
   */
  public boolean visit(ASTNode node) {
    // This is the same split as in preVisit. For an accepted node the result comes only from
    // visitJSPNode, and the wrapped visitor's visit is skipped for that node.
    if (acceptJSPNode(node)) {
      // The cast holds under the same condition as in preVisit. A JSP node that acceptJSPNode
      // rejects is sent to the wrapped visitor as a plain node, and no cast is made.
      return visitJSPNode(this, (JSPASTNode) node);
    } else {
      // This is the same forward as the non-JSP branch of preVisit, again through the generic
      // overload because of the static type.
      return astVisitor.visit(node);
    }
  }

  /* @see com.melnotec.util.java.parser.ast.ASTVisitor#postVisit(com.melnotec.util.java.parser.ast.ASTNode)
   */
  public void postVisit(ASTNode node) {
    //if accepted
    if (acceptJSPNode(node)) {
      // This runs before the forward below, so JSP handling of a node finishes before the wrapped
      // visitor is told the node is done. Trace for an accepted node: preVisit and visit call only
      // the JSP handlers, and postVisit calls postVisitJSPNode and then astVisitor.postVisit. The
      // wrapped visitor thus gets one of the three generic callbacks for an accepted node and all
      // three for a rejected one. Because the method is void, nothing from the JSP handler reaches
      // the caller.
      postVisitJSPNode(this, (JSPASTNode) node);
    }
    
    //we need to delegate it in any case
	astVisitor.postVisit(node);
  }
}
