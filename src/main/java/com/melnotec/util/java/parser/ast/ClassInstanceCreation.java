package com.melnotec.util.java.parser.ast;

import java.util.List;

/**
 * This is also a MethodInvocation. ContextASTVisitor casts the parent of every anonymous class
 * body to this type, so such a body must only ever be attached here.
 */
public interface ClassInstanceCreation
  extends Expression, MethodInvocation
{

  /**
   * Returns the expression, if any.
   *
   * @return the expression node, or <code>null</code> if there is none
   */
  
  public Expression getExpression();

  /**
   * Sets or clears the expression (optional).
   *
   * @param expression the expression node, or <code>null</code> if there is none
   * @exception IllegalArgumentException if this operation would create a cycle in the AST
   */
  
  public void setExpression(Expression expression);

  /**
   * Returns the name of the class being instantiated.
   *
   * @return the name of the class being instantiated
   */
  
  public Name getType();

  /**
   * Sets the name of the class being instantiated.
   *
   * @param type the name of the class being instantiated
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */
  
  public void setType(Name type);

  /**
   * Returns the live ordered list of method arguments for this
   * class instance creation expression node.
   *
   * @return the live list of method argument expression nodes
   *    (element type: <code>Expression</code>)
   */
  
  public List getArguments();

  /**
   * Inserts newArgument ahead of beforeThisExpression in the live argument list. The argument list
   * returned by getArguments reflects the change directly.
   */
  public void addArgumentBefore(Expression newArgument, Expression beforeThisExpression);
  
  /**
   * Removes the given node from this node's list of arguments.
   * <p>
   * The <b>unsafe</b> operation unparents the node if necessary.
   * Normally one should call <code>ASTNode.delete()</code>. The
   * explicit unparenting operation is intended for use in
   * <code>ASTNode.copySubtree()</code> implementations only.
   * </p>
   * <p>
   * Calls <code>ASTNode.unsafeDelete</code> on the node being removed.
   * Callers must be aware that this node will become unusable.
   * the source code range.
   * </p>
   *
   * @param node the node to remove
   */
  
  public void removeArgument(Expression node);

  /**
   * Removes all of the children of the node from its list of arguments.
   * <p>
   * Normally one should call <code>ASTNode.delete()</code> on the node.
   * The explicit unparenting operation is intended for use in
   * <code>ASTNode.copySubtree()</code> implementations only.
   * </p>
   * <p>
   * The <b>unsafe</b> operation unparents the nodes, if necessary.
   * Normally one should call <code>ASTNode.delete()</code> on the list of nodes.
   * Callers must be aware that these node will become unusable.
   * After removing these children, which may contain extraneous comment or
   * strings, the source code range is adjusted accordingly.
   * </p>
   */
  
  public void removeAllArguments();

  /**
   * If this instance is used to specify an anonymous class declaration, the name
   * of that class otherwise null
   * for now same as the qualified name
   */
  public String getNameIfAnonymousClassCreation();

  /**
   * At present this returns the same value as getNameIfAnonymousClassCreation. ContextASTVisitor
   * compares that name with the current type's simple name.
   */
  public String getQualifiedNameIfAnonymousClassCreation();

  /**
   * Returns the anonymous class body declaration node.
   * <p>
   * This will either be an object that implements <code>AnonymousClassDeclaration</code>
   * or <code>null</code> if there is none. Observe that the
   * <code>AnonymousClassBodyDeclaration</code>
   * is contained here, and not in <code>ASTNode</code>. This is as it should be
   * because the Java grammar dictates that anonymous class bodies can only occur
   * in class instance creations.
   * </p>
   *
   * @return the anonymous class declaration node, or <code>null</code> if there is none
   */
  
  public AnonymousClassBodyDeclaration getAnonymousClassBodyDeclaration();

  /**
   * Sets or clears the anonymous class declaration node (optional).
   * <p>
   * This will either be an object that implements <code>AnonymousClassDeclaration</code>
   * or <code>null</code> if there is none. Observe that the
   * <code>AnonymousClassBodyDeclaration</code>
   * is contained here, and not in <code>ASTNode</code>. This is as it should be
   * because the Java grammar dictates that anonymous class bodies can only occur
   * in class instance creations.
   * </p>
   *
   * @param decl the anonymous class declaration node, or <code>null</code>
   *   if there is none
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */
  
  public void setAnonymousClassBodyDeclaration(AnonymousClassBodyDeclaration decl);

  }
