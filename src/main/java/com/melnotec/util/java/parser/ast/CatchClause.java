package com.melnotec.util.java.parser.ast;

/**
 * The exception declaration must be a SingleVariableDeclaration, not a variable declaration
 * fragment. Both it and the body must belong to this AST and be unparented when set.
 */
public interface CatchClause
  extends ASTNode
{


  /**
   * Returns the exception variable declaration node for this catch clause.
   *
   * @return the exception variable declaration node
   */
  
  public SingleVariableDeclaration getExceptionDeclaration();

  /**
   * Sets the exception variable declaration node for this catch clause.
   *
   * @param exceptionDecl the exception variable declaration node
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * <li>exception declaration is a variable declaration fragment</li>
   * </ul>
   */
  
  public void setExceptionDeclaration(SingleVariableDeclaration exceptionDecl);

  /**
   * Returns the body of this catch clause.
   *
   * @return the block statement node
   */
  
  public Block getBody();

  /**
   * Sets the body of this catch clause.
   *
   * @param body the block statement
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */
  
  public void setBody(Block body);


}
