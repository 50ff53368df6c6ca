package com.melnotec.util.java.parser.ast;

/**
 * A null Name means an unlabelled break. A label being set must belong to this AST and must not
 * have a parent yet.
 */
public interface BreakStatement
  extends Statement
{


  /**
   * Returns the label, if any, of this break statement
   * (<code>null</code> for no label).
   *
   * @return the label, or <code>null</code> if there is none
   */
  
  public Name getName();

  /**
   * Sets or clears the label of this break statement.
   *
   * @param label the label, or <code>null</code> if there is none
   * @exception IllegalArgumentException if the Name is being set and is not in this AST or has a
   * parent already
   */
  
  public void setName(Name label);

}
