package com.melnotec.util.java.parser.ast;

/**
 * Both children, the target type and the cast operand, must come from this AST and have no parent
 * when set. Moving a node in from another place means detaching it there first.
 */
public interface CastExpression
  extends Expression
{


  /**
   * Returns the type being cast to.
   *
   * @return the type that the expression is being cast to
   */  
  
  public Type getTypeCastTo();

  /**
   * Sets the type being cast to.
   * @param type the type that the expression is being cast to
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node has already been added as a child to another node</li>
   * </ul>
   */
  
  public void setTypeCastTo(Type type);

  /**
   * Returns the expression being cast.
   *
   * @return the expression being cast
   */
  
  public Expression getCastedExpression();

  /**
   * Sets the expression being cast.
   * @param castedExpression the expression to cast
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node has already been added as a child to another node</li>
   * </ul>
   */
  
  public void setCastedExpression(Expression castedExpression);
  
}
