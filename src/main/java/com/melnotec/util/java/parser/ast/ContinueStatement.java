package com.melnotec.util.java.parser.ast;

public interface ContinueStatement
  extends Statement
{


  /**
   * Returns the label, if any, of this continue statement
   * (<code>null</code> for no label).
   *
   * @return the label, or <code>null</code> if there is none
   */
  
  public Name getName();

  /**
   * Sets or clears the label of this continue statement.
   *
   * @param label the label, or <code>null</code> if there is none
   * @exception IllegalArgumentException if the Name is being set and is not in this AST or has a
   * parent already
   */
  
  public void setName(Name label);

}
