package com.melnotec.util.java.parser.ast;

/**
 * The three parts correspond to condition ? then : else. Each setter rejects a node from a
 * different AST or one that already has a parent.
 */
public interface ConditionalExpression
  extends Expression
{


  /**
   * Returns the conditional expression.
   *
   * @return the conditional expression
   */
  
  public Expression getCondition();
  
  /**
   * Sets the condition expression (expression).
   *
   * @param expression the condition expression
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */
  
  public void setCondition(Expression expression);

  /**
   * Returns the then condition expression.
   *
   * @return the then condition expression
   */

  public Expression getThenCondition();
  
  /**
   * Sets the then condition expression.
   *
   * @param expression the then condition expression
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */
  
  public void setThenCondition(Expression expression);

  /**
   * Returns the else condition expression.
   *
   * @return the else condition expression
   */

  public Expression getElseCondition();

  /**
   * Sets the else condition expression.
   *
   * @param expression the else condition expression
   * @exception IllegalArgumentException if:
   * <ul>
   * <li>the node belongs to a different AST</li>
   * <li>the node already has a parent</li>
   * </ul>
   */

  public void setElseCondition(Expression expression);
}
