package com.melnotec.util.java.parser.ast;

import java.util.List;

/**
 * can add createXXX methods automatically calling add.
 */
public interface Block
  extends Statement
{


  /**
   * Returns the live ordered list of statements in this block.
   *
   * @return the live list of statements in this block
   *    (element type: <code>Statement</code>)
   */ 
  public List getStatements();
  
  /**
   * Adds a statement to the body of this block before the given statement.
   * <p>
   * The node must not belong to a different AST.
   * </p>
   *
   * @param newStatement the statement to add
   * @param beforeThis the statement before which to add
   */
  
  public void addStatementBefore(Statement newStatement, Statement beforeThis);
  
  /**
   * Remove a statement from the body of this block. The block loses
   * its parentage of the statement.
   *
   * @param statement the statement to remove
   */
  
  public void removeStatement(Statement statement);

}
